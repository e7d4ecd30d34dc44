/*
 * Packs unrelated helpers behind four untyped fields whose real types are fixed by the constructor
 * that ran and are cast back inside each method. The no-argument and session constructors prepare
 * a VIEW intent that build completes with custom tabs extras, an Accept-Language header and
 * activity options. create starts one of two runnables on an executor and returns a holder whose
 * log methods hand each record to that task's b method with the same executor. The size
 * constructor serves getSlotChanges, the preferences constructor the cached string pair, the
 * Spatializer constructor the spatializer checks, and the parent and parameters constructor h.
 */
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
 * TaggedHolder one is now au.com.evnelia.epanchanga.util.DisplayFormatter. readString and
 * writeString need the preferences one, getSlotChanges needs the size one, and addStateListener and
 * canBeSpatialized need the Spatializer one.
 */
public final class MergedLibraryHolder implements vd1 {
    /**
     * Copied into every logged record by log; being static, one assignment affects all holders at
     * once.
     */
    public static volatile int eventSource = 1;
    public final Object first;
    /**
     * second and third are not final because build, readString, writeString and addStateListener
     * fill them after construction, while first never changes.
     */
    public Object second;
    public boolean flag;
    public Object third;

    /**
     * Logger form: third is the task that log passes its work to with executorService, and enabled
     * decides whether log records anything or goes straight to returning a task.
     */
    public MergedLibraryHolder(Context context, ExecutorService executorService, n5.g_2 task, boolean enabled) {
        this.first = context;
        this.second = executorService;
        this.third = task;
        this.flag = enabled;
    }

    public MergedLibraryHolder(i3_2 source, boolean extended) {
        this.third = source;
        this.second = new AtomicReference<>(null);
        this.flag = extended;
        // The extended flag chooses a capacity of 8192 instead of 1024. The mark starts false.
        this.first = new AtomicMarkableReference<>(new n7.d_2(extended ? 8192 : 1024), false);
    }

    /**
     * Form used by h: parent seeds the one shared nd1 per call, parameters and enabled go into
     * every od1, and values is read at h's index argument, which must be within its length.
     */
    public MergedLibraryHolder(yd1 parent, sd1 parameters, boolean enabled, int[] values) {
        this.first = parent;
        this.second = parameters;
        this.flag = enabled;
        this.third = values;
    }

    public MergedLibraryHolder(Object value, w6_2 callback) {
        this.flag = false;
        this.first = value;
        this.second = callback;
        this.third = null;
    }

    /**
     * flag is left false here, so the first readString goes to preferences and later calls use the
     * cached second.
     */
    public MergedLibraryHolder(o0_2 preferences, String key) {
        this.third = preferences;
        v_2.e(key);
        this.first = key;
    }

    /**
     * With a null session this ends in the same state as the no-argument constructor.
     */
    public MergedLibraryHolder(y3.n_2 session) {
        this.first = new Intent("android.intent.action.VIEW");
        this.second = new w_2(26);
        this.flag = true;
        if (session != null) {
            ((Intent) this.first).setPackage(((ComponentName) session.G).getPackageName());
            IBinder asBinder = ((b.b_2) session.F).asBinder();
            // Putting the binder under the SESSION key here makes build skip its own null SESSION
            // extra; the session ID goes in only when a PendingIntent exists.
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", asBinder);
            PendingIntent pendingIntent = (PendingIntent) session.H;
            if (pendingIntent != null) {
                bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", pendingIntent);
            }
            ((Intent) this.first).putExtras(bundle);
        }
    }

    public MergedLibraryHolder(Spatializer spatializer) {
        this.first = spatializer;
        // flag is true only when the immersive audio level is not zero.
        this.flag = spatializer.getImmersiveAudioLevel() != 0;
    }

    /**
     * flag starts true, so build sets the instant-apps extra to true unless flag is changed first.
     */
    public MergedLibraryHolder() {
        this.first = new Intent("android.intent.action.VIEW");
        this.second = new w_2(26);
        this.flag = true;
    }

    /**
     * These are parallel per-slot arrays for getSlotChanges: counts in first, last reported state in
     * second and the change codes in third. All three share one length.
     */
    public MergedLibraryHolder(int size) {
        // flag starts false, so getSlotChanges returns null until flag is set; counts start at
        // zero, so every slot begins inactive.
        this.first = new long[size];
        this.second = new boolean[size];
        this.third = new int[size];
    }

    /**
     * The enabled flag decides which task fills the source. The returned instance keeps the same
     * flag, which then decides in log whether events are logged.
     */
    public static MergedLibraryHolder create(Context context, ExecutorService executorService, boolean enabled) {
        // The holder keeps source.a, the task of this source, so every later log call goes through
        // that task whichever runnable was started.
        n5.h_2 source = new n5.h_2();
        if (enabled) {
            executorService.execute(new vb0(context, 11, source));
        } else {
            executorService.execute(new g80(source, 16));
        }
        return new MergedLibraryHolder(context, executorService, source.a, enabled);
    }

    /**
     * If no session binder was set, a null one is still added so the extra is always present.
     */
    public s_2 build() {
        Intent intent = (Intent) this.first;
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.flag);
        ((w_2) this.second).getClass();
        Bundle extras = new Bundle();
        int sdkInt = Build.VERSION.SDK_INT;
        intent.putExtras(extras);
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        if (sdkInt >= Build.VERSION_CODES.N) {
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
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (this.third == null) {
                this.third = q.f.a();
            }
            q.h_2.a((ActivityOptions) this.third, false);
        }
        // Below API 34 nothing here assigns third, so the options bundle is null unless third was
        // set another way.
        ActivityOptions activityOptions = (ActivityOptions) this.third;
        return new s_2(intent, activityOptions != null ? activityOptions.toBundle() : null, 18, false);
    }

    @Override
    public zzfxr h(int index, ds group, int[] supports) {
        // One nd1 is made per call and shared by every od1 in the result, one od1 per track of
        // group, where group.a is the track count and supports holds each track's support value.
        nd1 shared = new nd1((yd1) this.first);
        int value = ((int[]) this.third)[index];
        Object[] entries = new Object[4];
        int count = 0;
        // Example: with group.a of 6, four tracks fill entries, the fifth grows it to the length
        // br0.g(4, 5) returns, and zzj finally receives count 6.
        for (int track = 0; track < group.a; track++) {
            int support = supports[track];
            sd1 parameters = (sd1) this.second;
            boolean enabled = this.flag;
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
    public int[] getSlotChanges() {
        // Locking the holder keeps the scan and the flag reset together against other code
        // synchronized on this instance.
        synchronized (this) {
            // flag is the dirty flag. A null return means nothing changed since the last report, and
            // only one report is given per change.
            if (!this.flag) {
                return null;
            }
            int index = 0;
            // The loop follows first's length, so second and third must be at least that long.
            for (long count : (long[]) this.first) {
                // Example: a slot whose count rose from 0 to 3 since the last report was stored
                // inactive, so it reports 1 and is stored active; a later report with the count
                // still 3 gives 0, and a drop to 0 gives 2.
                boolean active = count > 0;
                if (active != ((boolean[]) this.second)[index]) {
                    ((int[]) this.third)[index] = active ? 1 : 2;
                } else {
                    ((int[]) this.third)[index] = 0;
                }
                ((boolean[]) this.second)[index] = active;
                index++;
            }
            this.flag = false;
            // A copy is returned, so the next call's rewrite of third cannot alter an array the caller
            // still holds.
            return ((int[]) this.third).clone();
        }
    }

    /**
     * The value is read from preferences once and cached, even when it is null.
     */
    public String readString() {
        if (!this.flag) {
            this.flag = true;
            // C() supplies the SharedPreferences; first is the key, and a missing key reads as
            // null.
            this.second = ((o0_2) this.third).C().getString((String) this.first, null);
        }
        return (String) this.second;
    }

    /**
     * The cache is updated at once. apply writes to disk in the background, and a failed write is
     * not reported here.
     */
    public void writeString(String value) {
        SharedPreferences.Editor edit = ((o0_2) this.third).C().edit();
        edit.putString((String) this.first, value);
        edit.apply();
        // flag is not set here, so if readString never ran it still reads preferences once on its
        // next call.
        this.second = value;
    }

    /**
     * Registers the listener only on the first call. Later calls do nothing, even with another
     * owner or looper.
     */
    public void addStateListener(yd1 owner, Looper looper) {
        if (this.third == null && this.second == null) {
            // td1 wraps owner and is the registered listener; the Handler on looper backs the y6_2
            // executor that Spatializer uses to deliver its callbacks.
            this.third = new td1(owner);
            Handler handler = new Handler(looper);
            this.second = handler;
            ((Spatializer) this.first).addOnSpatializerStateChangedListener(new y6_2(handler, 2), (td1) this.third);
        }
    }

    /**
     * Logs an error record without label or detail; the task that log returns is dropped, as in
     * logEvent.
     */
    public void logError(int event, long value, Exception error) {
        log(event, value, error, null, null);
    }

    public void logEvent(int event, long value) {
        log(event, value, null, null, null);
    }

    public boolean canBeSpatialized(w1_2 format, d41 attributes) {
        // E-AC-3 JOC with 16 channels is checked as a 12-channel layout. A zero channel mask means
        // no layout exists, and the format is reported as not spatializable.
        boolean joc = "audio/eac3-joc".equals(format.m);
        int channels = format.z;
        // Example: an E-AC-3 JOC format with 16 channels asks mh0.o for 12; any other MIME type
        // with 16 channels asks for 16.
        int channelMask = mh0.o(joc && channels == 16 ? 12 : channels);
        if (channelMask == 0) {
            return false;
        }
        // The check always uses 16-bit PCM as the encoding, whatever the format's own encoding is.
        AudioFormat.Builder builder = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(channelMask);
        int sampleRate = format.A;
        // A sample rate of -1 is left unset on the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }
        return ((Spatializer) this.first).canBeSpatialized((AudioAttributes) attributes.a().D, builder.build());
    }

    public n5.o_2 log(int event, long value, Exception error, String label, String detail) {
        // When disabled, nothing is logged, but a task is still returned, so callers can chain on
        // it either way.
        if (!this.flag) {
            return ((n5.g_2) this.third).b((Executor) this.second, new dj0(8, (byte) 0));
        }
        Context context = (Context) this.first;
        // Every f8_2 setter on builder.D follows a builder.d() call; fields go in as package name,
        // value and eventSource, then stack trace and class name, detail and label when present.
        z21 builder = f8_2.z();
        String packageName = context.getPackageName();
        builder.d();
        f8_2.F((f8_2) builder.D, packageName);
        builder.d();
        f8_2.A((f8_2) builder.D, value);
        // eventSource is volatile and read once per event, so a change made elsewhere applies to later
        // events only.
        int source = eventSource;
        builder.d();
        f8_2.G((f8_2) builder.D, source);
        // The full stack trace and exception class name are logged only when an error is given.
        if (error != null) {
            StringWriter writer = new StringWriter();
            error.printStackTrace(new PrintWriter(writer));
            String stackTrace = writer.toString();
            builder.d();
            f8_2.B((f8_2) builder.D, stackTrace);
            String name = error.getClass().getName();
            builder.d();
            f8_2.C((f8_2) builder.D, name);
        }
        if (detail != null) {
            builder.d();
            f8_2.D((f8_2) builder.D, detail);
        }
        if (label != null) {
            builder.d();
            f8_2.E((f8_2) builder.D, label);
        }
        // The finished builder and the event code go into b8.b_2, which is handed to the stored
        // task's b method with the stored executor.
        return ((n5.g_2) this.third).b((Executor) this.second, new b8.b_2(builder, event));
    }

    public MergedLibraryHolder(zzapq zzapq) {
        this.flag = false;
        this.first = null;
        this.second = null;
        this.third = zzapq;
    }
}
