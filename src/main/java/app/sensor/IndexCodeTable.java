package app.sensor;

/** The two-byte code points 128 to 2047. */
public final class IndexCodeTable extends AsciiCodePointCodec {
    public IndexCodeTable() {
        super(128, 1920);
    }
}
