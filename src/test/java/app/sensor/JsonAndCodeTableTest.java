/*
 * Writes a SampleRecord, a ReadingImpl and a wrapped number through JsonArrayWriter and compares
 * the exact JSON text. It then checks which CodeTable mode selectMode returns for code points of
 * growing size, and that an extended table round-trips a code point.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.JsonWriter;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

/** The JSON writers write readings as arrays; CodeTable picks the table a code point's size needs. */
public class JsonAndCodeTableTest {

    @Test
    public void arrayWriterWritesEachReading() throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        new JsonArrayWriter(Arrays.asList(new SampleRecord(1f, 2f, 3f, 2, 7L), new ReadingImpl(5f, 1, 8L),
            new NamedJsonAdapter(new NumberJsonValue(42)))).writeTo(writer);
        // JsonWriter buffers its output, so the StringWriter holds the full text only after flush.
        writer.flush();
        assertEquals("[[1.0,2.0,3.0,2,7],[5.0,1,8],42]", out.toString());
    }

    @Test
    public void selectModeFollowsTheCodePointsSize() {
        // 0 gets the array mode, as 0xE9 does, while 'A' (0x41) gets the default mode.
        assertSame(CodeTable.arrayMode, CodeTable.selectMode(0));
        assertSame(CodeTable.defaultMode, CodeTable.selectMode('A'));
        assertSame(CodeTable.arrayMode, CodeTable.selectMode(0xE9));
        assertSame(CodeTable.extendedMode, CodeTable.selectMode(0x4E2D));
        CodeTable table = CodeTable.selectMode(0x4E2D);
        // The input is 0x4E2D plus one block, yet expanding the compacted value gives 0x4E2D back,
        // so the round trip drops that block.
        int compacted = table.compactCodePoint(0x4E2D + table.getBlockSize());
        assertTrue(table.isSupplementary(compacted));
        assertEquals(0x4E2D, table.expandCodePoint(compacted));
    }
}
