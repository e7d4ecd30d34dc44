/*
 * Builds a clickable frame holding one centred image button that closes an ad overlay. The
 * constructor picks the button icon from a flag and remote resources, then converts the given
 * insets from dips to pixels to pad and size the button. If a flag gives a positive duration, it
 * fades the button in. Clicks on the frame or on the button both reach onClick, which sets the
 * handler's Y field to 2 and finishes the activity held in its D field.
 */
package ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.adclient.AdLogger;
import app.adclient.DisplayUtils;
import app.adconfig.ClientServices;
import app.adconfig.FlagStore;
import app.adinternal.AdServices;
import app.ui.AnimatorDispatcher;

import au.com.evnelia.epanchanga.R;

import com.google.android.gms.internal.ads.qe;

public final class CloseButtonLayout extends FrameLayout implements View.OnClickListener {

    /**
     * May be null, and then onClick does nothing. When it is set, it must be an instance of the
     * overlay class b_2, or the cast in onClick throws.
     */
    public final CloseHandler closeButtonListener;
    /**
     * Public so the type 0 fade listener can disable the button while it fades and re-enable it
     * afterwards.
     */
    public final ImageButton closeButton;

    public CloseButtonLayout(final Context context, final Insets insets, final CloseHandler closeButtonListener) {
        super(context);
        this.closeButtonListener = closeButtonListener;
        // The frame listens as well, so a tap anywhere in the layout closes the overlay, not only
        // a tap on the button.
        this.setOnClickListener(this);
        this.closeButton = new ImageButton(context);
        // Flag selects a white or black close icon; anything else keeps the platform default
        final String iconStyle = (String) FlagStore.instance.flags.a(qe.S0);
        if (!TextUtils.isEmpty(iconStyle) && !"default".equals(iconStyle)) {
            final Resources resources = AdServices.instance.remoteResources.b();
            // Without remote resources, the platform dialog icon is used.
            if (resources != null) {
                Drawable drawable = null;
                try {
                    if ("white".equals(iconStyle)) {
                        drawable = resources.getDrawable(R.drawable.admob_close_button_white_circle_black_cross);
                    } else if ("black".equals(iconStyle)) {
                        drawable = resources.getDrawable(R.drawable.admob_close_button_black_circle_white_cross);
                    }
                } catch (Resources.NotFoundException ex) {
                    AdLogger.warn("Close button resource not found, falling back to default.");
                }
                // A flag value other than white or black, or a missing resource, leaves drawable
                // null and falls back to the platform icon.
                if (drawable == null) {
                    this.closeButton.setImageResource(android.R.drawable.btn_dialog);
                } else {
                    this.closeButton.setImageDrawable(drawable);
                    // CENTER draws the custom icon at its own size instead of scaling it into the
                    // padded button.
                    this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else {
                this.closeButton.setImageResource(android.R.drawable.btn_dialog);
            }
        } else {
            this.closeButton.setImageResource(android.R.drawable.btn_dialog);
        }
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(this);
        final DisplayUtils displayUtils = ClientServices.instance.displayUtils;
        final int leftPadding = DisplayUtils.pixelsFromDip(insets.left, context);
        // Top padding is always zero; insets.top only adds to the width and height below.
        final int topPadding = DisplayUtils.pixelsFromDipMetrics(context.getResources().getDisplayMetrics(), 0);
        final int rightPadding = DisplayUtils.pixelsFromDipMetrics(context.getResources().getDisplayMetrics(), insets.right);
        this.closeButton.setPadding(leftPadding, topPadding, rightPadding, DisplayUtils.pixelsFromDipMetrics(context.getResources().getDisplayMetrics(), insets.bottom));
        this.closeButton.setContentDescription("Interstitial close button");
        // Width is left+top+right dips and height is bottom+top dips. For example, insets of left
        // 4, top 32, right 4 and bottom 4 give a 40 by 36 dip button centred in the frame.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.pixelsFromDipMetrics(context.getResources().getDisplayMetrics(), insets.left + insets.top + insets.right), DisplayUtils.pixelsFromDipMetrics(context.getResources().getDisplayMetrics(), insets.bottom + insets.top), Gravity.CENTER);
        this.addView(this.closeButton, layoutParams);
        final FlagStore flagStore = FlagStore.instance;
        final long fadeDuration = (Long) flagStore.flags.a(qe.T0);
        // A zero or negative duration skips the fade, so the button appears at once and stays
        // enabled.
        if (fadeDuration <= 0L) {
            return;
        }
        AnimatorDispatcher listener;
        // The type 0 listener disables the frame and the button while the fade runs and re-enables
        // them on end or cancel. Without it, the button can be tapped while still transparent.
        if (((Boolean) flagStore.flags.a(qe.U0)).booleanValue()) {
            listener = new AnimatorDispatcher(this, 0);
        } else {
            listener = null;
        }
        // Fade the button in over the configured duration
        this.closeButton.setAlpha(0.0f);
        this.closeButton.animate().alpha(1.0f).setDuration(fadeDuration).setListener(listener);
    }

    @Override
    public final void onClick(final View view) {
        final CloseHandler listener = this.closeButtonListener;
        if (listener != null) {
            final com.google.android.gms.ads.internal.overlay.b_2 overlay =
                    (com.google.android.gms.ads.internal.overlay.b_2) listener;
            // Y is set before finish() is called. OverlayActivity puts 4 in the same field when it
            // aborts.
            overlay.Y = 2;
            overlay.D.finish();
        }
    }
}
