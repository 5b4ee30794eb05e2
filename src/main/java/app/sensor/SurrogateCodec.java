package app.sensor;

/** The three-byte code points 2048 to 65535. */
public final class SurrogateCodec extends AsciiCodePointCodec {
    public SurrogateCodec() {
        super(2048, 63488);
    }
}
