/*
 * A single static WeakHashMap shared process-wide; an entry drops once its key becomes
 * unreachable.
 */
package app.widget;

import java.util.WeakHashMap;

public abstract class WeakViewCache {

    public static final WeakHashMap cache = new WeakHashMap();

}
