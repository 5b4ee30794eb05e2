package strings;

/** Plainest form of the library's string decoder: decodes nothing and returns the text it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decodeChar(String text, char first, char second) {
        return text;
    }

    public static String decodeCharWide(String text, char first, char second, char third) {
        return text;
    }

    public static String decode(String text, char first, char second) {
        return text;
    }

    public static String decode(String text, char first, char second, char third) {
        return text;
    }

    public static String decodeWide(String text, char first, char second, char third) {
        return text;
    }
}
