package app.strings;

/** Plainest form of the library's string decoder: decodes nothing and returns the text it is given. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decodeString(String text, char first, char second) {
        return text;
    }
}
