/*
 * Extends the overlay base class with a type fixed at construction. For type 4, D0 logs a message,
 * sets Y to 4 and finishes the activity instead of running the base setup.
 */
package ads;

import android.app.Activity;
import android.os.Bundle;

import app.adutil.Logger;

public final class OverlayActivity extends com.google.android.gms.ads.internal.overlay.b_2 {
    public final int type;

    public OverlayActivity(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    @Override
    public void D0(Bundle bundle) {
        switch (type) {
            case 4:
                Logger.log("AdOverlayParcel is null or does not contain valid overlay type.");
                this.Y = 4;
                D.finish();
                return;
            // Any other type runs the base D0 with the same bundle.
            default:
                super.D0(bundle);
                return;
        }
    }
}
