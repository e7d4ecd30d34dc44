/*
 * Maps an index to a panchaka category, with Shubha covering four indexes.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.Arrays;
import java.util.List;

public enum RahitaPanchaka {

    Mrityu(1),
    Agni(2),
    Raja(4),
    Chora(6),
    Roga(8),
    Shubha(0, 3, 5, 7);

    private final List<Integer> indexes;

    RahitaPanchaka(Integer... indexes) {
        this.indexes = Arrays.asList(indexes);
    }

    /**
     * Returns the first constant whose list holds idx, e.g. 5 gives Shubha and 4 gives Raja. An
     * index in no list, such as 9 or -1, gives null.
     */
    public static RahitaPanchaka fromIndex(int idx) {
        for (RahitaPanchaka rahitaPanchaka : RahitaPanchaka.values()) {
            if (rahitaPanchaka.indexes.contains(idx)) {
                return rahitaPanchaka;
            }
        }
        return null;
    }

}
