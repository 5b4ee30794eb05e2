/*
 * Reads a header from the byte source at fixed offsets during construction, then hands out readers
 * for entries, section tables and records. All of these readers share this object's byte source
 * and byte order. The static fields stateFlag, thirtyFour and the others are shared by all
 * instances, and the getters may reassign them without affecting what they return.
 */
package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfFile extends PairFormat.ByteOrderHolder {
    public static int twoValue = 2;
    public static int stateFlag;
    public static int oneValue = 1;
    public static int thirtyFour = 34;

    private final LongReader byteSource;

    public ElfFile(boolean bigEndian, LongReader byteSource) {
        this.bigEndian = bigEndian;
        this.byteSource = byteSource;
        // One buffer, set to the chosen byte order, is reused for every header read. The offsets
        // match the 64-bit ELF header layout, from the file type at 0x10 to the section-name index
        // at 0x3e.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = byteSource.readShort(byteBuffer, 0x10);
        programOffset = byteSource.readWord(byteBuffer, 0x20);
        sectionOffset = byteSource.readWord(byteBuffer, 0x28);
        programEntrySize = byteSource.readShort(byteBuffer, 0x36);
        programCount = byteSource.readShort(byteBuffer, 0x38);
        sectionEntrySize = byteSource.readShort(byteBuffer, 0x3a);
        sectionCount = byteSource.readShort(byteBuffer, 0x3c);
        nameIndex = byteSource.readShort(byteBuffer, 0x3e);
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantFiftyFive() {
        return 55;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    @Override
    public PairFormat.RecordBase createEntry(long byteOffset, int index) {
        // Entries are built as LongPairReader, with this object passed as the byte order holder.
        return new LongPairReader(byteSource, ElfFile.this, byteOffset, index);
    }

    @Override
    public PairFormat.HeaderSpec getSectionTable(final int nameIndex) {
        if ((constantFiftyFive() *
                (oneValue +
                        constantFiftyFive()) % twoValue != constantZero())) {
            stateFlag = 4;
        }
        // Uses the nameIndex parameter, not the nameIndex field read in the constructor.
        SectionTable sectionTable = new SectionTable(byteSource, ElfFile.this, nameIndex);
        labels:
        while (true) {
            switch (0) {
                case 0:
                    break;
                case 1:
                    continue labels;
                default:
                    continue labels;
            }
            if (((constantFiftyFive() + constantOne()) *
                    constantFiftyFive() % twoValue != stateFlag)) {
                stateFlag = constantFiftyFive();
            }
            return sectionTable;
        }
    }

    @Override
    public PairFormat.TableRecord getRecordReader(final long offset) {
        // The reader starts at the given offset and shares this object's byte source and
        // endianness.
        ByteRecordReader byteRecordReader = new ByteRecordReader(byteSource, ElfFile.this, offset);
        if (((thirtyFour + oneValue)) * thirtyFour % twoValue !=
                stateFlag) {

            thirtyFour = 9;
            stateFlag = constantFiftyFive();
        }
        return byteRecordReader;
    }
}
