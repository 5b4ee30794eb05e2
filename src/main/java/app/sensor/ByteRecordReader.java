/*
 * Reads one 64-bit ELF program header at the given offset into the TableRecord fields, in the byte
 * order the holder records.
 */
package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The 64-bit program header at the given offset. */
public class ByteRecordReader extends PairFormat.TableRecord {
    public ByteRecordReader(LongReader longReader, PairFormat.ByteOrderHolder holder, long offset) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(holder.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = longReader.readDword(buffer, offset);
        this.offset = longReader.readLong(buffer, offset + 0x8);
        address = longReader.readLong(buffer, offset + 0x10);
        // Offset 0x28 holds the size in memory, so the file size at 0x20 is skipped.
        size = longReader.readLong(buffer, offset + 0x28);
    }
}
