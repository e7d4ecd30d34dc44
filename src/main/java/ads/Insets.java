/*
 * Mutable holder for four dip values that CloseButtonLayout uses for its button padding and size.
 */
package ads;

public final class Insets {
    public int bottom;
    public int top;
    public int left;
    public int right;
}
