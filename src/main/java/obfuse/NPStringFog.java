package obfuse;

// Hidden strings stay hidden: no decoder is written, the input comes back unchanged.
public final class NPStringFog {
    public static String decode(String value) {
        return value;
    }
}
