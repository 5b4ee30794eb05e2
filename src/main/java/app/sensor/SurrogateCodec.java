package app.sensor;

/** The three-byte code points 2048 to 65535: folds code points into the block of 63488 values starting at 2048. */
public final class SurrogateCodec extends CodeTable {
    private static final int blockSize = 63488;
    private static final int compactOffset = 2048;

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
