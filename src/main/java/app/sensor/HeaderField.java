package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeaderField extends PairFormat.HeaderSpec {
    public HeaderField(LongReader longReader, PairFormat.ByteOrderHolder byteOrderHolder, int i) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(byteOrderHolder.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // reads the value 28 bytes into the i-th entry of the table
        this.value = longReader.readAt(buffer, byteOrderHolder.sectionOffset + (byteOrderHolder.sectionEntrySize * i) + 28L);
    }
}
