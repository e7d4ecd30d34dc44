package androidx.room;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.Spatializer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.i3_2;

import com.google.android.gms.internal.ads.br0;
import com.google.android.gms.internal.ads.d41;
import com.google.android.gms.internal.ads.dj0;
import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.f8_2;
import com.google.android.gms.internal.ads.g80;
import com.google.android.gms.internal.ads.mh0;
import com.google.android.gms.internal.ads.nd1;
import com.google.android.gms.internal.ads.od1;
import com.google.android.gms.internal.ads.sd1;
import com.google.android.gms.internal.ads.td1;
import com.google.android.gms.internal.ads.vb0;
import com.google.android.gms.internal.ads.vd1;
import com.google.android.gms.internal.ads.w1_2;
import com.google.android.gms.internal.ads.w6_2;
import com.google.android.gms.internal.ads.y6_2;
import com.google.android.gms.internal.ads.yd1;
import com.google.android.gms.internal.ads.z21;
import com.google.android.gms.internal.ads.zzapq;
import com.google.android.gms.internal.ads.zzfxr;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import k5.o0_2;
import k5.w_2;

import q2.s_2;

import s4.v_2;

/**
 * One holder class whose four fields mean different things per constructor, so each method only
 * works on an instance built by the matching constructor. The day formatter that used the
 * TaggedHolder one is now au.com.evnelia.epanchanga.util.DisplayFormatter. r and s need the
 * preferences one, f needs the size one, and t and w need the Spatializer one.
 */
public final class e_2 implements vd1 {
    public static volatile int G = 1;
    public final Object D;
    public Object E;
    public boolean C;
    public Object F;

    public e_2(Context context, ExecutorService executorService, n5.g_2 task, boolean enabled) {
        this.D = context;
        this.E = executorService;
        this.F = task;
        this.C = enabled;
    }

    public e_2(i3_2 source, boolean extended) {
        this.F = source;
        this.E = new AtomicReference<>(null);
        this.C = extended;
        // The extended flag chooses a capacity of 8192 instead of 1024. The mark starts false.
        this.D = new AtomicMarkableReference<>(new n7.d_2(extended ? 8192 : 1024), false);
    }

    public e_2(yd1 parent, sd1 parameters, boolean enabled, int[] values) {
        this.D = parent;
        this.E = parameters;
        this.C = enabled;
        this.F = values;
    }

    public e_2(Object value, w6_2 callback) {
        this.C = false;
        this.D = value;
        this.E = callback;
        this.F = null;
    }

    public e_2(o0_2 preferences, String key) {
        this.F = preferences;
        v_2.e(key);
        this.D = key;
    }

    public e_2(y3.n_2 session) {
        this.D = new Intent("android.intent.action.VIEW");
        this.E = new w_2(26);
        this.C = true;
        if (session != null) {
            ((Intent) this.D).setPackage(((ComponentName) session.G).getPackageName());
            IBinder asBinder = ((b.b_2) session.F).asBinder();
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", asBinder);
            PendingIntent pendingIntent = (PendingIntent) session.H;
            if (pendingIntent != null) {
                bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", pendingIntent);
            }
            ((Intent) this.D).putExtras(bundle);
        }
    }

    public e_2(Spatializer spatializer) {
        this.D = spatializer;
        // C is true only when the immersive audio level is not zero.
        this.C = spatializer.getImmersiveAudioLevel() != 0;
    }

    public e_2() {
        this.D = new Intent("android.intent.action.VIEW");
        this.E = new w_2(26);
        this.C = true;
    }

    /**
     * These are parallel per-slot arrays for f: counts in D, last reported state in E and the
     * change codes in F. All three share one length.
     */
    public e_2(int size) {
        this.D = new long[size];
        this.E = new boolean[size];
        this.F = new int[size];
    }

    /**
     * The enabled flag decides which task fills the source. The returned instance keeps the same
     * flag, which then decides in x whether events are logged.
     */
    public static e_2 q(Context context, ExecutorService executorService, boolean enabled) {
        n5.h_2 source = new n5.h_2();
        if (enabled) {
            executorService.execute(new vb0(context, 11, source));
        } else {
            executorService.execute(new g80(source, 16));
        }
        return new e_2(context, executorService, source.a, enabled);
    }

    /**
     * If no session binder was set, a null one is still added so the extra is always present.
     */
    public s_2 a() {
        Intent intent = (Intent) this.D;
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.C);
        ((w_2) this.E).getClass();
        Bundle bundle2 = new Bundle();
        int sdkInt = Build.VERSION.SDK_INT;
        intent.putExtras(bundle2);
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        if (sdkInt >= 24) {
            String language = q.g_2.a();
            // An Accept-Language header is added only when a language is found and the caller has
            // not already set one.
            if (!TextUtils.isEmpty(language)) {
                Bundle bundleExtra = intent.hasExtra("com.android.browser.headers") ? intent.getBundleExtra("com.android.browser.headers") : new Bundle();
                if (!bundleExtra.containsKey("Accept-Language")) {
                    bundleExtra.putString("Accept-Language", language);
                    intent.putExtra("com.android.browser.headers", bundleExtra);
                }
            }
        }
        // From API 34 the ActivityOptions are created once and reused by later calls.
        if (sdkInt >= 34) {
            if (((ActivityOptions) this.F) == null) {
                this.F = q.f.a();
            }
            q.h_2.a((ActivityOptions) this.F, false);
        }
        ActivityOptions activityOptions = (ActivityOptions) this.F;
        return new s_2(intent, activityOptions != null ? activityOptions.toBundle() : null, 18, false);
    }

    @Override
    public zzfxr h(int index, ds group, int[] supports) {
        nd1 shared = new nd1((yd1) this.D);
        int value = ((int[]) this.F)[index];
        Object[] entries = new Object[4];
        int count = 0;
        for (int track = 0; track < group.a; track++) {
            int support = supports[track];
            sd1 parameters = (sd1) this.E;
            boolean enabled = this.C;
            od1 entry = new od1(index, group, track, parameters, support, enabled, shared);
            int next = count + 1;
            int length = entries.length;
            // The array grows only when full, using the size br0.g picks, so count may end up
            // below entries.length.
            if (length < next) {
                entries = Arrays.copyOf(entries, br0.g(length, next));
            }
            entries[count] = entry;
            count = next;
        }
        return zzfxr.zzj(entries, count);
    }

    // Reports per slot: 1 when it became active, 2 when it became inactive, 0 when unchanged.
    public int[] f() {
        synchronized (this) {
            // C is the dirty flag. A null return means nothing changed since the last report, and
            // only one report is given per change.
            if (!this.C) {
                return null;
            }
            int index = 0;
            for (long count : (long[]) this.D) {
                boolean active = count > 0;
                if (active != ((boolean[]) this.E)[index]) {
                    ((int[]) this.F)[index] = active ? 1 : 2;
                } else {
                    ((int[]) this.F)[index] = 0;
                }
                ((boolean[]) this.E)[index] = active;
                index++;
            }
            this.C = false;
            // A copy is returned, so the next call's rewrite of F cannot alter an array the caller
            // still holds.
            return (int[]) ((int[]) this.F).clone();
        }
    }

    /**
     * The value is read from preferences once and cached, even when it is null.
     */
    public String r() {
        if (!this.C) {
            this.C = true;
            this.E = ((o0_2) this.F).C().getString((String) this.D, null);
        }
        return (String) this.E;
    }

    /**
     * The cache is updated at once. apply writes to disk in the background, and a failed write is
     * not reported here.
     */
    public void s(String value) {
        SharedPreferences.Editor edit = ((o0_2) this.F).C().edit();
        edit.putString((String) this.D, value);
        edit.apply();
        this.E = value;
    }

    /**
     * Registers the listener only on the first call. Later calls do nothing, even with another
     * owner or looper.
     */
    public void t(yd1 owner, Looper looper) {
        if (((td1) this.F) == null && ((Handler) this.E) == null) {
            this.F = new td1(owner);
            Handler handler = new Handler(looper);
            this.E = handler;
            ((Spatializer) this.D).addOnSpatializerStateChangedListener(new y6_2(handler, 2), (td1) this.F);
        }
    }

    public void u(int event, long value, Exception error) {
        x(event, value, error, null, null);
    }

    public void v(int event, long value) {
        x(event, value, null, null, null);
    }

    public boolean w(w1_2 format, d41 attributes) {
        // E-AC-3 JOC with 16 channels is checked as a 12-channel layout. A zero channel mask means
        // no layout exists, and the format is reported as not spatializable.
        boolean joc = "audio/eac3-joc".equals(format.m);
        int channels = format.z;
        int channelMask = mh0.o(joc && channels == 16 ? 12 : channels);
        if (channelMask == 0) {
            return false;
        }
        // The encoding constant 2 is 16-bit PCM.
        AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask);
        int sampleRate = format.A;
        // A sample rate of -1 is left unset on the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }
        return ((Spatializer) this.D).canBeSpatialized((AudioAttributes) attributes.a().D, builder.build());
    }

    public n5.o_2 x(int event, long value, Exception error, String label, String detail) {
        // When disabled, nothing is logged, but a task is still returned, so callers can chain on
        // it either way.
        if (!this.C) {
            return ((n5.g_2) this.F).b((Executor) this.E, new dj0(8, (byte) 0));
        }
        Context context = (Context) this.D;
        z21 z = f8_2.z();
        String packageName = context.getPackageName();
        z.d();
        f8_2.F((f8_2) z.D, packageName);
        z.d();
        f8_2.A((f8_2) z.D, value);
        // G is volatile and read once per event, so a change made elsewhere applies to later
        // events only.
        int source = G;
        z.d();
        f8_2.G((f8_2) z.D, source);
        // The full stack trace and exception class name are logged only when an error is given.
        if (error != null) {
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            String stackTrace = writer.toString();
            z.d();
            f8_2.B((f8_2) z.D, stackTrace);
            String name = error.getClass().getName();
            z.d();
            f8_2.C((f8_2) z.D, name);
        }
        if (detail != null) {
            z.d();
            f8_2.D((f8_2) z.D, detail);
        }
        if (label != null) {
            z.d();
            f8_2.E((f8_2) z.D, label);
        }
        return ((n5.g_2) this.F).b((Executor) this.E, new b8.b_2(z, event));
    }

    public e_2(zzapq zzapq) {
        this.C = false;
        this.D = null;
        this.E = null;
        this.F = zzapq;
    }
}
