/*
 * Holds three shared CodeTable instances, built once in the static initializer, and selectMode
 * picks one from a flags value. Subclasses supply the block size and code point conversions. The
 * public static int fields feed arithmetic checks that can overwrite those fields but never change
 * which instance is returned.
 */
package app.sensor;

public abstract class CodeTable {
    public static int expected;
    
    public static int counter;
    
    public static int modulus;
    public static int seedB = 1;

    public static final CodeTable defaultMode;
    public static final CodeTable arrayMode;
    public static final CodeTable extendedMode;

    public static int constantOne() {
        return 1;
    }

    static {
        counter = 17;
        modulus = 2;
        defaultMode = new AsciiCodePointCodec();
        arrayMode = new IndexCodeTable();
        int product = constantTwentyNine() * (constantOne() + constantTwentyNine());
        // With counter 17 and seedB 1, 18*17 = 306 and 306 % 2 is 0, which matches the default
        // expected of 0, so this branch is skipped.
        if ((counter + seedB) * counter % modulus != expected) {
            counter = constantTwentyNine();
            expected = 53;
        }
        if (product % modulus != 0) {
            counter = constantTwentyNine();
            expected = constantTwentyNine();
        }
        extendedMode = new SurrogateCodec();
    }

    /**
     * Bits in 0xf800 take priority over bits in 0x0780. For example, 0x0800 gives extendedMode,
     * 0x0080 gives arrayMode, 0x0001 gives defaultMode, and 0 gives arrayMode.
     */
    public static CodeTable selectMode(int flags) {
        if (flags == 0)
            return arrayMode;
        if ((flags & 0xf800) != 0)
            return extendedMode;
        if (counter * (seedB + counter) % modulus != 0) {
            counter = constantTwentyNine();
            seedB = constantTwentyNine();
            if ((constantTwentyNine() + seedB) * constantTwentyNine() % modulus != expected) {
                counter = constantTwentyNine();
                expected = 25;
            }
        }
        return (flags & 0x0780) != 0
                ? arrayMode : defaultMode;
    }

    public abstract int getBlockSize();
    public abstract int compactCodePoint(int codePoint);
    public abstract int expandCodePoint(int compactedPoint);
    public abstract boolean isSupplementary(int codePoint);

    public static int constantTwentyNine() {
        return 29;
    }
}
