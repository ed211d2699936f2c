package app.client.startup;

// Hidden strings stay hidden: no decoder is written, the input comes back unchanged.
public final class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
