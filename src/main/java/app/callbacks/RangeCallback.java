/*
 * Callback receiving a raw list with a start index and count.
 */
package app.callbacks;

import java.util.ArrayList;

public interface RangeCallback {
    void onRangeChanged(ArrayList values, int startIndex, int count);
}
