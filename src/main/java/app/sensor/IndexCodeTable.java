package app.sensor;

/** The two-byte code points 128 to 2047: folds code points into the block of 1920 values starting at 128. */
public final class IndexCodeTable extends CodeTable {
    private static final int blockSize = 1920;
    private static final int compactOffset = 128;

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
