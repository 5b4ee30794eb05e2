package app.sensor;

/**
 * The one-byte code points 1 to 127: folds code points into the block of blockSize values starting
 * at compactOffset. IndexCodeTable and SurrogateCodec do the same for the two- and three-byte ranges.
 */
public class AsciiCodePointCodec extends CodeTable {
    private final int blockSize;
    private final int compactOffset;

    public AsciiCodePointCodec() {
        this(1, 127);
    }

    protected AsciiCodePointCodec(int compactOffset, int blockSize) {
        this.compactOffset = compactOffset;
        this.blockSize = blockSize;
    }

    @Override
    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public int compactCodePoint(int codePoint) {
        return compactOffset + Math.floorMod(codePoint, blockSize);
    }

    @Override
    public int expandCodePoint(int compactedPoint) {
        return compactedPoint - compactOffset;
    }

    @Override
    public boolean isSupplementary(int codePoint) {
        return codePoint >= compactOffset && codePoint < compactOffset + blockSize;
    }
}
