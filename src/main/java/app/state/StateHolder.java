/*
 * Keeps a shared o2_2 built from three nulls and a settable static current one.
 */
package app.state;

import androidx.appcompat.widget.o2_2;

public abstract class StateHolder {
    public static final o2_2 empty = new o2_2(null, null, null);
    public static o2_2 current;
}
