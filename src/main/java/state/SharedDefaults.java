/*
 * A single static slot for an untyped value, shared across the process.
 */
package state;

public final class SharedDefaults {
    public static Object value;
}
