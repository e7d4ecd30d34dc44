/*
 * Turns a settings value into the row's summary and, for longitudes, decides whether the new value
 * is kept. Each instance serves one kind, fixed at construction, and onPreferenceChange switches
 * on it. Returning true lets the preference store the value; returning false drops it.
 */
package app.support;

import android.text.Html;
import android.widget.Toast;

import androidx.preference.Preference;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.util.UiHelper;

import de.mrapp.android.preference.ListPreference;

import java.util.Locale;

/**
 * The settings screen's change listeners: kind 5 shows the value (a list's entry) as the summary,
 * kind 6 the disc-rule summary, kind 7 accepts a longitude in [-180, 180].
 */
public final class PreferenceListener implements Preference.OnPreferenceChangeListener {
    /**
     * Any value other than 5 or 6 takes the longitude branch.
     */
    public final int kind;

    public PreferenceListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind) {
            case 5:
                // A key never written (no default) reads as null and leaves the summary empty.
                String value = newValue == null ? "" : newValue.toString();
                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    int index = listPreference.indexOf(value);
                    // The stored value is looked up among the list's values and its visible entry
                    // is shown instead. A negative index, as for a value not in the list, falls
                    // back to the raw text.
                    preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : value);
                } else {
                    preference.setSummary(value);
                }
                return true;
            case 6:
                // Upper-cased with Locale.US so the text does not change with the device language.
                preference.setSummary(Html.fromHtml(UiHelper.getFormattedString(R.string.pref_title_disc_rule_summary, DiscRule.valueOf(newValue.toString()).getDisplay().toUpperCase(Locale.US))));
                return true;
            default:
                try {
                    float longitude = Float.parseFloat(newValue.toString());
                    // Both bounds are inclusive, so 180 and -180 pass while 180.5 does not. NaN
                    // fails both comparisons and is refused too.
                    if (longitude <= 180.0f && longitude >= -180.0f) {
                        preference.setSummary(newValue.toString());
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // not a number: refused below
                }
                UiHelper.showStyledToast(preference.getContext(), R.string.pref_error_title, R.string.pref_error_longitude, Toast.LENGTH_LONG);
                return false;
        }
    }
}
