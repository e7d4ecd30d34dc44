package au.com.evnelia.epanchanga.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.evnelia.epanchanga.R;

import com.google.android.material.textfield.TextInputLayout;

import de.mrapp.android.preference.EditTextPreference;

import p8.c_2;

import r8.a_2;

import s8.h_2;

import u8.f;

/**
 * Edit-text preference whose dialog uses the shared preference title layout and accepts signed
 * decimal numbers.
 */
public class AppEditTextPreference extends EditTextPreference {

    public AppEditTextPreference(Context context) {
        super(context);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet, int attr) {
        super(context, attributeSet, attr);
    }

    public AppEditTextPreference(Context context, AttributeSet attributeSet, int attr, int attr2) {
        super(context, attributeSet, attr, attr2);
    }

    // Applies the custom title layout before the dialog is created
    @Override
    public final c_2 K(a_2 dialogBld) {
        // The title layout is swapped before super builds the dialog. The refresh steps run only
        // when dCon.H is set, and text and colour are reapplied after the swap, each guarded
        // against a null dCon.K.
        f de = (f) dialogBld.j();
        h_2 dCon = ((de.mrapp.android.dialog.a_2) de).C;
        dCon.v0 = null;
        dCon.w0 = R.layout.control_preference_title;
        if (dCon.H != null) {
            dCon.s();
            if (dCon.K != null) {
                dCon.K.setText(dCon.f0);
            }
            dCon.l();
            if (dCon.K != null) {
                dCon.K.setTextColor(dCon.n0);
            }
            dCon.h();
        }
        return super.K(dialogBld);
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (dialog instanceof p8.f) {
            p8.f de = (p8.f) dialog;
            TextView txtV = de.K.R;
            // Numeric keyboard that also allows a minus sign and a decimal point, for input like
            // -33.87.
            txtV.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtV.setSelectAllOnFocus(true);
            // The input's grandparent must be a TextInputLayout or the cast throws. Left and right
            // margins both come from dialog_right_padding, and the top and bottom margins are
            // kept.
            int fixedPadding = (int) C.getResources().getDimension(R.dimen.dialog_right_padding);
            TextInputLayout parent = (TextInputLayout) de.K.R.getParent().getParent();
            ViewGroup.MarginLayoutParams lPar = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            lPar.setMargins(fixedPadding, lPar.topMargin, fixedPadding,lPar.bottomMargin);
        }
    }
}
