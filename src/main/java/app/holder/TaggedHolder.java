/*
 * Holds a fixed kind and three untyped, publicly writable slots that callers fill and read
 * directly, with no checks of their own.
 */
package app.holder;

/**
 * Three mutable slots; a day holds its tables (first), details (second) and almanac (third).
 */
public final class TaggedHolder {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TaggedHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
