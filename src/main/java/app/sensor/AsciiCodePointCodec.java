package app.sensor;

/** The one-byte code points 1 to 127: folds code points into the block of 127 values starting at 1. */
public final class AsciiCodePointCodec extends CodeTable {
    private static final int blockSize = 127;
    private static final int compactOffset = 1;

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
