/*
 * Stand-in for the unserved com.github.michael-rapp:android-material-preferences: its
 * EditTextPreference, with only the members this app calls. Own code, written from the callers,
 * on androidx.preference's Preference and the served android-material-dialog's EditTextDialog.
 */
package de.mrapp.android.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.preference.Preference;

import de.mrapp.android.dialog.AbstractButtonBarDialog;
import de.mrapp.android.dialog.EditTextDialog;
import de.mrapp.android.dialog.builder.AbstractButtonBarDialogBuilder;

public class EditTextPreference extends Preference implements DialogInterface.OnShowListener {

    private String text;

    public EditTextPreference(Context context) {
        super(context);
    }

    public EditTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EditTextPreference(Context context, AttributeSet attributeSet, int defaultStyleAttribute) {
        super(context, attributeSet, defaultStyleAttribute);
    }

    public EditTextPreference(Context context, AttributeSet attributeSet, int defaultStyleAttribute,
                              int defaultStyleResource) {
        super(context, attributeSet, defaultStyleAttribute, defaultStyleResource);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        persistString(text);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(getPersistedString((String) defaultValue));
    }

    /**
     * Shows the dialog: the title, the stored text, OK (which offers the text to the change
     * listener and stores it when accepted) and Cancel.
     */
    @Override
    protected void onClick() {
        EditTextDialog.Builder builder = new EditTextDialog.Builder(getContext());
        builder.setTitle(getTitle()).setText(getText()).setNegativeButton(android.R.string.cancel, null);
        builder.setOnShowListener(this);
        AbstractButtonBarDialog[] dialog = new AbstractButtonBarDialog[1];
        builder.setPositiveButton(android.R.string.ok, (d, which) -> {
            String value = ((EditTextDialog) dialog[0]).getText().toString();
            if (callChangeListener(value)) {
                setText(value);
            }
        });
        dialog[0] = createDialog(builder);
        dialog[0].show();
    }

    protected AbstractButtonBarDialog createDialog(AbstractButtonBarDialogBuilder<?, ?> builder) {
        return (AbstractButtonBarDialog) builder.create();
    }

    @CallSuper
    @Override
    public void onShow(DialogInterface dialog) {
    }
}
