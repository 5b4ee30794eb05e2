/*
 * Reads one 8-byte table entry into low and high as two 4-byte values, using the byte order chosen
 * by the given holder.
 */
package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfEntry extends PairFormat.RecordBase {
    /**
     * Reads two 4-byte values from the 8-byte entry at {@code tableOffset + entryIndex * 8}.
     */
    public ElfEntry(LongReader byteSource, PairFormat.ByteOrderHolder byteOrderHolder,
                    long tableOffset, int entryIndex) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(
                byteOrderHolder.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // entryIndex * 8 is computed in int arithmetic before widening to long.
        long offset = tableOffset + entryIndex * 8;
        low = byteSource.readDword(byteBuffer, offset);
        high = byteSource.readDword(byteBuffer, offset + 4);
    }
}
