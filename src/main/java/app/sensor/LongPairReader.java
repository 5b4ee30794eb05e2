/*
 * Reads one record of two longs from a data section into the value and secondValue fields
 * inherited from the record base.
 */
package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongPairReader extends RecordFile.RecordBase {
    public LongPairReader(LongReader longReader, RecordFile.RecordLayout layout, long dataSectionOffset, int recordIndex) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        // Both reads share this 8-byte buffer, so the layout's byte order applies to each; for
        // example, record 2 at offset 100 reads longs at 132 and 140.
        byteBuffer.order(layout.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each record is two consecutive longs (16 bytes).
        long recordOffset = recordIndex * 16 + dataSectionOffset;
        value = longReader.readLong(byteBuffer, recordOffset);
        secondValue = longReader.readLong(byteBuffer, recordOffset + 8L);
    }
}
