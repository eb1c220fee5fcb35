package app.text;

/**
 * Small text helpers for the database's values and conditions.
 */
public class TextBuilder {
    /** A builder that already holds the text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** The text followed by the number, such as "ownerpk = 42". */
    public static String withLong(String text, long number) {
        return text + number;
    }
}
