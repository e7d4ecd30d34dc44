/*
 * Edit-text preference whose dialog uses the app's custom title layout and a numeric input field.
 * createDialog sets the title on the builder before the library builds the dialog. onShow runs
 * once the dialog is visible and changes the live views: it switches the field to signed decimal
 * numbers, selects its text on focus, and gives the surrounding text input layout equal left and
 * right margins.
 */
package au.com.evnelia.epanchanga.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.evnelia.epanchanga.R;

import com.google.android.material.textfield.TextInputLayout;

import de.mrapp.android.dialog.AbstractButtonBarDialog;
import de.mrapp.android.dialog.EditTextDialog;
import de.mrapp.android.dialog.builder.AbstractButtonBarDialogBuilder;
import de.mrapp.android.preference.EditTextPreference;

public class AppEditTextPreference extends EditTextPreference {

    public AppEditTextPreference(Context context) {
        super(context);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Applies the custom title layout before the dialog is created
    @Override
    public final AbstractButtonBarDialog createDialog(AbstractButtonBarDialogBuilder<?, ?> dialogBld) {
        // The title layout is swapped before super builds the dialog.
        dialogBld.setCustomTitle(R.layout.control_preference_title);
        return super.createDialog(dialogBld);
    }

    /**
     * Everything here acts on the views that super.onShow has already shown, so it must come after
     * that call.
     */
    @Override
    public final void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        if (dialog instanceof EditTextDialog) {
            EditTextDialog editTextDialog = (EditTextDialog) dialog;
            TextView editText = editTextDialog.getEditText();
            // The signed and decimal flags let the keyboard offer a minus sign and a decimal
            // point, so a value such as -33.87 can be typed.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editText.setSelectAllOnFocus(true);
            // The pixel dimension is truncated to an int, so 24.75 becomes 24.
            int fixedPadding = (int) getContext().getResources().getDimension(R.dimen.dialog_right_padding);
            // Assumes the edit text sits two levels inside a TextInputLayout; any other view tree
            // makes this cast throw ClassCastException.
            TextInputLayout parent = (TextInputLayout) editTextDialog.getEditText().getParent().getParent();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            // Only the left and right margins change; the current top and bottom margins are
            // passed back as they are.
            params.setMargins(fixedPadding, params.topMargin, fixedPadding,params.bottomMargin);
        }
    }
}
