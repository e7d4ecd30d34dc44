/*
 * Runs one of three background jobs, chosen by kind, each reading payload as a different type.
 * Kind 0 looks up a cached bitmap for an overlay, may blur it with RenderScript, and posts the
 * resulting drawable to the main thread. Kind 1 asks whether the ad id is fake for debug logging
 * and records the answer in DebugLoggingState. Any other kind configures the CSI reporter while
 * holding the owner's lock.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.adclient.AdLogger;
import app.adclient.DebugLoggingState;
import app.adid.AdIdInfoClient;
import app.adinternal.AdServices;
import app.adutil.AdUtils;
import app.adutil.BackgroundTask;
import app.tasks.DispatchRunnable;

import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.ads.ee;
import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.hn;

import j$.util.concurrent.ConcurrentHashMap;

import java.io.IOException;

/**
 * Background job whose work is chosen by kind. The Context constructor sets kind 1, the debug
 * logging update.
 */
public final class WorkTask extends BackgroundTask {
    /**
     * Its type must match kind: an overlay activity for 0, a Context for 1, a gq for any other
     * value, or runTask throws ClassCastException at the cast.
     */
    public final Object payload;
    public final int kind;

    public WorkTask(Object payload, int kind) {
        super();
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * A failed lookup counts as false, so the state is still marked initialized.
     */
    private final void updateAdDebugLogging() {
        boolean isAdIdFakeForDebugLogging = false;
        try {
            // Only a Context payload works here, which is what the Context constructor guarantees.
            isAdIdFakeForDebugLogging = AdIdInfoClient.isAdIdFakeForDebugLogging((Context) payload);
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException
                | GooglePlayServicesRepairableException e) {
            AdLogger.logFailure("Fail to get isAdIdFakeForDebugLogging", e);
        }
        // Both fields change under one lock, so a reader never sees initialized without its
        // matching value.
        synchronized (DebugLoggingState.lock) {
            DebugLoggingState.initialized = true;
            DebugLoggingState.enabled = isAdIdFakeForDebugLogging;
        }
        // A failed lookup still logs false, the value that was stored.
        AdLogger.info("Update ad debug logging enablement as " + isAdIdFakeForDebugLogging);
    }

    /**
     * Same as new WorkTask(context, 1).
     */
    public WorkTask(Context context) {
        super();
        this.kind = 1;
        this.payload = context;
    }

    @Override
    public final void runTask() {
        switch (kind) {
            case 0 -> {
                // Shows the cached bitmap, blurred when the overlay asks for a radius within (0, 25]
                final BitmapStore store = AdServices.instance.bitmapStore;
                final com.google.android.gms.ads.internal.overlay.b_2 activity =
                        (com.google.android.gms.ads.internal.overlay.b_2) payload;
                // No cached bitmap for this key means nothing is posted.
                final Bitmap bitmap = (Bitmap) ((ConcurrentHashMap) store.bitmaps).get(activity.E.Q.H);
                if (bitmap != null) {
                    final zzk params = activity.E.Q;
                    final boolean blur = params.F;
                    final Context context = activity.D;
                    BitmapDrawable bitmapDrawable;
                    // Blur runs only when F is true and G lies in the range ScriptIntrinsicBlur
                    // accepts: G of 12.5 blurs, while G of 0, -1 or 30 shows the bitmap unchanged.
                    if (blur && !(params.G <= 0.0f) && !(params.G > 25.0f)) {
                        final float radius = params.G;
                        try {
                            final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                            // blurred is the destination; the blur writes into the output
                            // allocation, and copyTo at the end moves those pixels back into this
                            // bitmap.
                            final Bitmap blurred = Bitmap.createBitmap(scaled);
                            final RenderScript renderScript = RenderScript.create(context);
                            // U8_4 is four unsigned bytes per pixel, the element the blur script
                            // is built for.
                            final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                            final Allocation input = Allocation.createFromBitmap(renderScript, scaled);
                            final Allocation output = Allocation.createFromBitmap(renderScript, blurred);
                            blurScript.setRadius(radius);
                            blurScript.setInput(input);
                            blurScript.forEach(output);
                            output.copyTo(blurred);
                            renderScript.destroy();
                            bitmapDrawable = new BitmapDrawable(context.getResources(), blurred);
                        } catch (RuntimeException e) {
                            // Any RuntimeException from scaling, allocation or the script falls
                            // back to the unblurred bitmap, so a drawable is still posted.
                            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                    } else {
                        bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    }
                    // The drawable is handed to the main thread, since views may only be touched
                    // there.
                    AdUtils.mainHandler.post(new DispatchRunnable(this, 1, bitmapDrawable));
                }
            }
            case 1 -> updateAdDebugLogging();
            default -> {
                final gq owner = (gq) payload;
                // The CSI config is built from the owner's fields before the lock is taken; only
                // the reporter setup runs under owner.a.
                final hn csiConfig = new hn(owner.e, owner.f.C);
                // Runs under the owner's lock. An IllegalArgumentException is logged and the task
                // ends normally.
                synchronized (owner.a) {
                    try {
                        final ee csiReporter = AdServices.instance.csiReporter;
                        ee.h(owner.h, csiConfig);
                    } catch (IllegalArgumentException ex) {
                        AdLogger.logError("Cannot config CSI reporter.", ex);
                    }
                }
            }
        }
    }
}
