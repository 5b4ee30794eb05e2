package decoding;

/** Plainest form of the library's string decoder: decodes nothing and returns the text it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decodeWithTwoKeys(String text, char first, char second) {
        return text;
    }

    public static String decodeWithThreeKeys(String text, char first, char second, char third) {
        return text;
    }
}
