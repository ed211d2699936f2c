/*
 * Pairs an int kind with an untyped value, both fixed at construction.
 */
package holders;

public final class KindHolder {
    public final int kind;
    public final Object value;

    public KindHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
