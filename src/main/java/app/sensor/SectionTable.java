package app.sensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The 64-bit counterpart of HeaderField: the 4-byte sh_info of the i-th section header. */
public class SectionTable extends PairFormat.HeaderSpec {
    public SectionTable(LongReader longReader, PairFormat.ByteOrderHolder holder, int i) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(holder.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.value = longReader.readDword(buffer, holder.sectionOffset + (long) holder.sectionEntrySize * i + 44L);
    }
}
