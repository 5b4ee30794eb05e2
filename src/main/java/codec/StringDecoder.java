package codec;

/** Plainest form of the library's string decoder: decodes nothing and returns the text it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, char first, char second) {
        return text;
    }

    public static String decodeWithOffset(String text, char first, char second, char third) {
        return text;
    }
}
