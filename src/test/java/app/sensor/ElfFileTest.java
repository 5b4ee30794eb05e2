/*
 * Builds a small 64-bit ELF image in a temporary file, in each byte order, and checks what ElfFile
 * reads from it through a LongReader: the header fields, the single program header, one section
 * header's info word and the second dynamic entry. The image is one zero-filled 0x200-byte buffer.
 * The header sits at 0, the program header at 0x40, two 0x40-byte section headers at 0x100 and the
 * dynamic entries at 0x180.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ElfFile reads the header, a program header, a section header and the dynamic entries of an ELF made here. */
public class ElfFileTest {

    /**
     * Gives each test a fresh directory and deletes it afterwards, so the image files do not
     * outlive the run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The returned reader keeps the file open, and the caller closes it. The identification bytes
     * at the start stay zero, and the test passes the byte order to ElfFile itself.
     */
    private LongReader elf(ByteOrder order) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(0x200).order(order);
        b.putShort(0x10, (short) 3);          // ET_DYN
        b.putLong(0x20, 0x40);                // program headers
        b.putLong(0x28, 0x100);               // section headers
        // Program header entry size 0x38 and count 1, at the ELF64 offsets of e_phentsize and
        // e_phnum.
        b.putShort(0x36, (short) 0x38).putShort(0x38, (short) 1);
        // Section header entry size 0x40, two sections, and name-string section index 1, which
        // comes back as nameIndex.
        b.putShort(0x3a, (short) 0x40).putShort(0x3c, (short) 2).putShort(0x3e, (short) 1);
        // Type 2 at the start of the program header, then file offset 0x180 and address 0x1180.
        // The 0x20 written at 0x68 is the size the test expects: room for two 16-byte dynamic
        // entries.
        b.putInt(0x40, 2).putLong(0x48, 0x180).putLong(0x50, 0x1180).putLong(0x68, 0x20); // PT_DYNAMIC
        // Section 1 starts at 0x100 + 0x40 = 0x140, and its info word sits 44 bytes in.
        b.putInt(0x140 + 44, 7);              // sh_info of section 1
        // Entry 1 starts 16 bytes after entry 0, so createEntry(0x180, 1) should see tag 5 and
        // value 0x1234.
        b.putLong(0x180, 1).putLong(0x188, 42).putLong(0x190, 5).putLong(0x198, 0x1234); // DT_NEEDED, DT_STRTAB
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return new LongReader(file);
    }

    @Test
    public void readsHeaderProgramSectionAndEntriesInEitherByteOrder() throws Exception {
        // Both orders run the same asserts, so a field read in one fixed byte order fails on one
        // of the two passes.
        for (boolean bigEndian : new boolean[] {false, true}) {
            try (LongReader reader = elf(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN)) {
                ElfFile header = new ElfFile(bigEndian, reader);
                assertEquals(3, header.type);
                assertEquals(0x100, header.sectionOffset);
                assertEquals(2, header.sectionCount);
                assertEquals(1, header.programCount);
                // nameIndex is 1, so this reads the info word written into the second section
                // header.
                assertEquals(7, header.getSectionTable(header.nameIndex).value);
                PairFormat.TableRecord dynamic = header.getRecordReader(header.programOffset);
                assertEquals(2, dynamic.type);
                assertEquals(0x180, dynamic.offset);
                assertEquals(0x20, dynamic.size);
                PairFormat.RecordBase entry = header.createEntry(dynamic.offset, 1);
                assertEquals(5, entry.value);
                assertEquals(0x1234, entry.secondValue);
            }
        }
    }
}
