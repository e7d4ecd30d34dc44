/*
 * Wraps an int array as a map key, deriving a String label from it through
 * EventUtils.formatMonthName; equality and hash combine that label with the array contents rather
 * than the array's identity.
 */
package app.evtetor;

import java.util.Arrays;

public final class IntArrayKey
{
    public final int[] values;
    public final String key;
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (IntArrayKey.class == o.getClass()) {
                final IntArrayKey intArrayKey = (IntArrayKey)o;
                return this.key.equals(intArrayKey.key) && Arrays.equals(this.values, intArrayKey.values);
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return 31 * this.key.hashCode() + Arrays.hashCode(this.values);
    }
    
    public IntArrayKey(final int[] values) {
        // The array is stored without copying, so changing its elements later changes this key's
        // equality and hash.
        this.values = values;
        this.key = EventUtils.formatMonthName(values);
    }
}
