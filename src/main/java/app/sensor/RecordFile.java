package app.sensor;

/** The layout of an ELF file (its header) and the records read from it; PairFormat is its other name. */
public abstract class RecordFile {
    public abstract static class RecordLayout {
        public boolean bigEndian;
    }

    public abstract static class ByteOrderHolder extends RecordLayout {
        public int type;
        public long programOffset;
        public long sectionOffset;
        public int programEntrySize;
        public int programCount;
        public int sectionEntrySize;
        public int sectionCount;
        public int nameIndex;

        public abstract RecordBase createEntry(long byteOffset, int index);

        public abstract HeaderSpec getSectionTable(int nameIndex);

        public abstract TableRecord getRecordReader(long offset);
    }

    /** A pair of values: two 4-byte words (low, high) or two 8-byte ones (value, secondValue). */
    public abstract static class RecordBase {
        public long low;
        public long high;
        public long value;
        public long secondValue;
    }

    /** One field of a section header. */
    public abstract static class HeaderSpec {
        public long value;
    }

    /** A program header: its type, file offset, virtual address and size in memory. */
    public abstract static class TableRecord {
        public long type;
        public long offset;
        public long address;
        public long size;
    }
}
