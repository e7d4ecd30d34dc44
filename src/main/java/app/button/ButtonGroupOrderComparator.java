package app.button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

/**
 * Orders buttons by checked state first, then by pressed state, then by position in the group. false sorts
 * before true, so pressed buttons come after unpressed ones.
 */
public final class ButtonGroupOrderComparator implements Comparator {

    public final MaterialButtonToggleGroup group;

    public ButtonGroupOrderComparator(final MaterialButtonToggleGroup group) {
        super();
        this.group = group;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        final MaterialButton first = (MaterialButton)o;
        final MaterialButton second = (MaterialButton)o2;
        int n;
        if ((n = Boolean.valueOf(first.isChecked()).compareTo(second.isChecked())) == 0) {
            int compareTo;
            if ((compareTo = Boolean.valueOf(first.isPressed()).compareTo(second.isPressed())) == 0) {
                // Distinct children have distinct indices. A button that is not in the group gets
                // -1 and sorts first.
                return Integer.valueOf(this.group.indexOfChild(first)).compareTo(this.group.indexOfChild(second));
            }
            n = compareTo;
        }
        return n;
    }
}
