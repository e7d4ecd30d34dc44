/*
 * Stand-in for the unserved com.github.michael-rapp:android-material-preferences: its
 * ListPreference, with only the members this app calls. Own code, written from the callers, on
 * androidx.preference's Preference and the served android-material-dialog's list dialog.
 */
package de.mrapp.android.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.preference.Preference;

import de.mrapp.android.dialog.MaterialDialog;
import de.mrapp.android.dialog.builder.AbstractButtonBarDialogBuilder;

public class ListPreference extends Preference implements DialogInterface.OnShowListener {

    // sorted by attribute id, as obtainStyledAttributes needs
    private static final int[] ATTRS = {android.R.attr.entries, android.R.attr.entryValues};

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    public ListPreference(Context context) {
        super(context);
    }

    public ListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        obtainEntries(context, attributeSet);
    }

    public ListPreference(Context context, AttributeSet attributeSet, int defaultStyleAttribute) {
        super(context, attributeSet, defaultStyleAttribute);
        obtainEntries(context, attributeSet);
    }

    public ListPreference(Context context, AttributeSet attributeSet, int defaultStyleAttribute,
                          int defaultStyleResource) {
        super(context, attributeSet, defaultStyleAttribute, defaultStyleResource);
        obtainEntries(context, attributeSet);
    }

    private void obtainEntries(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ATTRS);
        entries = typedArray.getTextArray(0);
        entryValues = typedArray.getTextArray(1);
        typedArray.recycle();
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    /**
     * The index of a value among the entry values, or -1.
     */
    public int indexOf(String value) {
        if (value != null && entryValues != null) {
            for (int index = 0; index < entryValues.length; index++) {
                if (value.equals(entryValues[index].toString())) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedString((String) defaultValue));
    }

    /**
     * Shows the entries with the stored one checked. Choosing one offers its value to the change
     * listener, stores it when accepted and closes the dialog.
     */
    @Override
    protected void onClick() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.setTitle(getTitle()).setNegativeButton(android.R.string.cancel, null);
        builder.setSingleChoiceItems(entries, indexOf(value), (dialog, which) -> {
            String chosen = entryValues[which].toString();
            if (callChangeListener(chosen)) {
                setValue(chosen);
            }
            dialog.dismiss();
        });
        builder.setOnShowListener(this);
        onPrepareDialog(builder);
        builder.create().show();
    }

    protected void onPrepareDialog(AbstractButtonBarDialogBuilder<?, ?> builder) {
    }

    @CallSuper
    @Override
    public void onShow(DialogInterface dialog) {
    }
}
