package app.button;

import android.view.ViewGroup;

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
        final MaterialButton materialButton = (MaterialButton)o;
        final MaterialButton materialButton2 = (MaterialButton)o2;
        int n;
        if ((n = Boolean.valueOf(materialButton.isChecked()).compareTo(materialButton2.isChecked())) == 0) {
            int compareTo;
            if ((compareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(materialButton2.isPressed())) == 0) {
                final ViewGroup viewGroup = this.group;
                // Distinct children have distinct indices. A button that is not in the group gets
                // -1 and sorts first.
                n = Integer.valueOf(viewGroup.indexOfChild(materialButton)).compareTo(viewGroup.indexOfChild(materialButton2));
                return n;
            }
            n = compareTo;
        }
        return n;
    }
}
