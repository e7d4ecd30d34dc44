/*
 * Four shared hb0 values: a null heuristic or DirectionHeuristic.INSTANCE, each paired with false
 * and with true. The INSTANCE pair is set in the static initializer.
 */
package text.bidi;

import com.google.android.gms.internal.ads.hb0;

public abstract class BidiConstants {
    public static final hb0 ltrDefault = new hb0(null, false);
    public static final hb0 ltrFirstStrong;
    public static final hb0 rtlDefault = new hb0(null, true);
    public static final hb0 rtlFirstStrong;

    static {
        DirectionHeuristic directionHeuristic = DirectionHeuristic.INSTANCE;
        ltrFirstStrong = new hb0(directionHeuristic, false);
        rtlFirstStrong = new hb0(directionHeuristic, true);
    }
}
