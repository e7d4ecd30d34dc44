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
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.CrossType;
import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.EventSpan;
import au.com.evnelia.epanchanga.core.model.GtDayPart;
import au.com.evnelia.epanchanga.core.model.HtmlPair;
import au.com.evnelia.epanchanga.core.model.Manta;
import au.com.evnelia.epanchanga.core.model.NamedEvent;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.core.model.TimeWindow;
import au.com.evnelia.epanchanga.core.util.TupleComparator;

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

import app.holder2.DataHolder;
import dates.DateFormatter;
import app.holder.TaggedHolder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import k5.o0_2;
import k5.w_2;

import app.evtetor.EvtetorCalc;

import q2.s_2;

import s4.v_2;

import text.StringUtil;

/**
 * One holder class whose four fields mean different things per constructor, so each method only
 * works on an instance built by the matching constructor. The formatting methods need the
 * TaggedHolder constructor, r and s need the preferences one, f needs the size one, and t and w
 * need the Spatializer one.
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

    /**
     * Only the holder, time zone, format preference and mode flag are kept. Every formatting
     * method passes F to DateFormatter.formatTime as the format and E as the zone, and C turns on
     * the "now" markers and range descriptions.
     */
    public e_2(TaggedHolder contextHolder, TimeZone timeZone, String displayFormat, String manaModePreference, Manta userObject, boolean isInternalMode) {
        this.D = contextHolder;
        this.E = timeZone;
        this.F = manaModePreference;
        this.C = isInternalMode;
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
     * When both names are equal, one line carries the combined label; otherwise each name gets its
     * own label line.
     */
    public static String l(String chandramana, String sauramana) {
        if (chandramana.equals(sauramana)) {
            return chandramana.concat("<br/><font color=\"#e5e5e5\"><small>(Chandramana &amp; Sauramana)</small></font>");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(chandramana);
        sb.append("<br/><font color=\"#e5e5e5\"><small>(Chandramana)</small></font><br/>");
        sb.append(sauramana);
        sb.append("<br/><font color=\"#e5e5e5\"><small>(Sauramana)</small></font>");
        return sb.toString();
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

    /**
     * An index past the notes gives null rather than a pair.
     */
    public HtmlPair b(int index) {
        TaggedHolder taggedHolder = (TaggedHolder) this.D;
        List list = ((Almanac) taggedHolder.third).notes;
        if (index < list.size()) {
            EvtetorTables tables = (EvtetorTables) taggedHolder.first;
            GtDayPart gtDayPart = (GtDayPart) list.get(index);
            return o((SegmentTimeline) tables.planetaryHours.get(gtDayPart));
        }
        return null;
    }

    /**
     * Only the first row uses the almanac's endDate as its "from" time; later rows use the event
     * span's start. An index past the notes gives an empty string.
     */
    public String c(int index) {
        TaggedHolder taggedHolder = (TaggedHolder) this.D;
        List list = ((Almanac) taggedHolder.third).notes;
        if (index < list.size()) {
            GtDayPart gtDayPart = (GtDayPart) list.get(index);
            EventSpan eventSpan = (EventSpan) ((DayDetails) taggedHolder.second).eventMap.get(gtDayPart);
            String from = a_2.l("<small>from</small> <b>",
                    DateFormatter.formatTime(index == 0 ? ((Almanac) taggedHolder.third).endDate : eventSpan.start, (String) this.F, (TimeZone) this.E),
                    "</b>");
            return StringUtil.join("<b>", (String) EvtetorCalc.constants.getGtDayPartNameMap().get(gtDayPart), "</b><br/><i>", from, "</i>");
        }
        return "";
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

    public String i(RiseSetEvent riseSetEvent, boolean rise) {
        CrossType crossType = riseSetEvent.crossType;
        CrossType risenAndSet = CrossType.RISEN_AND_SET;
        TimeZone timeZone = (TimeZone) this.E;
        String str = (String) this.F;
        // RISEN_AND_SET and ONLY_RISEN print "At time (Azimuth x)". The ONLY_SET set time prints
        // without "At" or parentheses. Azimuth uses %5.1f, so 7.5 becomes "  7.5".
        if (crossType != risenAndSet) {
            if (crossType != CrossType.ONLY_RISEN) {
                if (crossType == CrossType.ONLY_SET) {
                    if (rise) {
                        return "No <b>sunrise</b>. Sun <b>up</b> at day start!";
                    }
                    return String.format(Locale.US, "%s <b>Azimuth</b> %5.1f", DateFormatter.formatTime(riseSetEvent.setTime, str, timeZone), Double.valueOf(riseSetEvent.setAzimuth));
                }
                if (crossType == CrossType.NO_CHANGE_PREVIOUSLY_RISEN) {
                    if (rise) {
                        return "No <b>sunrise</b>. Sun <b>up</b> all day!";
                    }
                    return "No <b>sunset</b>. Sun <b>up</b> all day!";
                } else if (crossType == CrossType.NO_CHANGE_PREVIOUSLY_SET) {
                    if (rise) {
                        return "No <b>sunrise</b>. Sun <b>down</b> all day!";
                    }
                    return "No <b>sunset</b>. Sun <b>down</b> all day!";
                } else {
                    // Any other cross type yields null, which callers must handle.
                    return null;
                }
            } else if (rise) {
                return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.riseTime, str, timeZone), Double.valueOf(riseSetEvent.riseAzimuth));
            } else {
                return "No <b>sunset</b>. Sun <b>up</b> at day end!";
            }
        } else if (rise) {
            return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.riseTime, str, timeZone), Double.valueOf(riseSetEvent.riseAzimuth));
        } else {
            return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.setTime, str, timeZone), Double.valueOf(riseSetEvent.setAzimuth));
        }
    }

    public String d(Long start, Long end) {
        // Without C, no marker is ever produced, whatever the bounds.
        if (this.C) {
            Date dateCopy = ((Almanac) ((TaggedHolder) this.D).third).getDateCopy();
            long time = dateCopy.getTime();
            TimeZone timeZone = (TimeZone) this.E;
            // A null bound defaults to the start or end of the almanac date's day in E. Open-ended
            // windows therefore get compared against that day.
            if (start == null) {
                start = Long.valueOf(DateFormatter.dayStart(dateCopy, timeZone).getTime());
            }
            Long from = start;
            if (end == null) {
                end = Long.valueOf(DateFormatter.dayEnd(dateCopy, timeZone).getTime());
            }
            // The interval is half-open. For start 1000 and end 2000, a date time of 1000 is
            // marked and 2000 is not.
            if (time >= from.longValue() && time < end.longValue()) {
                return "&nbsp;<font color=\"#FF6C00\"><small>&#9672;</small></font>";
            }
        }
        return "";
    }

    public String n(SegmentTimeline segmentTimeline) {
        StringBuilder sb = new StringBuilder();
        if (segmentTimeline != null) {
            ArrayList segments = segmentTimeline.segments;
            Long reference = segmentTimeline.referenceTime;
            if (segments != null && segments.size() > 0) {
                Collections.sort(segments, new TupleComparator());
                for (int position = 0; position < segments.size(); position++) {
                    Segment segment = (Segment) segments.get(position);
                    Long start = segment.start;
                    Long end = segment.end;
                    TimeZone timeZone = (TimeZone) this.E;
                    String str = (String) this.F;
                    // Same rule as in p: a current segment is labelled from the reference time,
                    // and a past one gets no name line.
                    if (start.longValue() <= reference.longValue() && end.longValue() > reference.longValue()) {
                        if (segments.size() == 1) {
                            sb.append("<b>" + segment.name + "</b>");
                        } else {
                            sb.append(StringUtil.join("<b>", segment.name, "</b>&nbsp;&nbsp;<i><small>from</small>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(reference.longValue()), str, timeZone), "</b></i>&nbsp;"));
                        }
                    } else if (start.longValue() > reference.longValue()) {
                        sb.append(StringUtil.join("<b>", segment.name, "</b>&nbsp;&nbsp;<i><small>from</small>&nbsp;&nbsp;<b>",
                                DateFormatter.formatTime(new Date(start.longValue()), str, timeZone), "</b></i>&nbsp;"));
                    }
                    if (segment.note != null) {
                        sb.append("<br/><font color=\"#e5e5e5\"><small>(");
                        sb.append(segment.note);
                        sb.append(")</small></font>");
                    }
                    if (segments.size() > 1) {
                        sb.append(d(segment.start, segment.end));
                    }
                    if (position < segments.size() - 1) {
                        sb.append("<br>");
                    }
                }
            } else {
                sb.append("&nbsp;<small>(None)</small>&nbsp;");
            }
        } else {
            sb.append("&#10045;");
        }
        return sb.toString();
    }

    public String m(List list) {
        String text;
        if (list != null && !list.isEmpty()) {
            // The plus or minus sign comes from the first window only.
            Boolean positive = ((TimeWindow) list.get(0)).positive;
            text = "<b>Yes</b>&nbsp;";
            if (positive != null) {
                text = "<b>Yes</b>&nbsp;".concat("<small>" + (positive.booleanValue() ? "&plus;" : "&minus;") + "</small>&nbsp;");
            }
            for (TimeWindow timeWindow : (List<TimeWindow>) list) {
                text = a_2.x(text, "<br/>");
                Long start = timeWindow.start;
                TimeZone timeZone = (TimeZone) this.E;
                String str = (String) this.F;
                // A window with neither bound adds only the line break.
                if (start != null && timeWindow.end != null) {
                    text = StringUtil.builderOf(text)
                            .append(StringUtil.join("<i><small>From</small></i>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(timeWindow.start.longValue()), str, timeZone),
                                    "</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(timeWindow.end.longValue()), str, timeZone), "</b>")).toString();
                } else if (start != null) {
                    text = StringUtil.builderOf(text).append("<i><small>From</small></i>&nbsp;&nbsp;<b>" + DateFormatter.formatTime(new Date(timeWindow.start.longValue()), str, timeZone) + "</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>End</b>").toString();
                } else if (timeWindow.end != null) {
                    text = StringUtil.builderOf(text).append("<i><small>From</small></i>&nbsp;&nbsp;<b>Start</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>" + DateFormatter.formatTime(new Date(timeWindow.end.longValue()), str, timeZone) + "</b>").toString();
                }
                // The "now" marker is added only when there is more than one window, as in n and
                // g.
                if (list.size() > 1) {
                    text = StringUtil.builderOf(text).append(d(timeWindow.start, timeWindow.end)).toString();
                }
            }
        } else {
            text = "&#10045;&nbsp;<br/>&nbsp;";
        }
        return text;
    }

    public HtmlPair o(SegmentTimeline segmentTimeline) {
        return p(segmentTimeline, "from", false);
    }

    public HtmlPair p(SegmentTimeline segmentTimeline, String label, boolean lineAfter) {
        StringBuilder names = new StringBuilder();
        StringBuilder details = new StringBuilder();
        if (segmentTimeline != null) {
            ArrayList segments = segmentTimeline.segments;
            Long reference = segmentTimeline.referenceTime;
            if (segments != null && segments.size() > 0) {
                // This sorts the caller's list in place, so the timeline's own order changes.
                Collections.sort(segments, new TupleComparator());
                for (int position = 0; position < segments.size(); position++) {
                    Segment segment = (Segment) segments.get(position);
                    // A null segment still adds a break to both columns, which keeps the rows of
                    // the two columns aligned.
                    if (segment != null) {
                        Long start = segment.start;
                        Long end = segment.end;
                        // A segment named "__" shows only a dot in details and nothing in names,
                        // and it never gets the trailing break for lineAfter.
                        boolean placeholder = "__".equals(segment.name);
                        if (placeholder) {
                            names.append("");
                            details.append("&nbsp;&nbsp;&nbsp;\u00b7");
                        } else {
                            TimeZone timeZone = (TimeZone) this.E;
                            String str = (String) this.F;
                            // The segment that contains the reference time shows the reference
                            // time, not its own start. Segments already ended by the reference
                            // time show no name, but their note and separators are still added.
                            if (start.longValue() <= reference.longValue() && end.longValue() > reference.longValue()) {
                                names.append("<b>" + segment.name + "</b>");
                                if (segments.size() == 1) {
                                    details.append("");
                                } else {
                                    details.append(StringUtil.join("<i><small>", label, "</small>&nbsp;&nbsp;<b>",
                                            DateFormatter.formatTime(new Date(reference.longValue()), str, timeZone), "</b></i>&nbsp;"));
                                }
                            } else if (start.longValue() > reference.longValue()) {
                                names.append("<b>" + segment.name + "</b>");
                                details.append(StringUtil.join("<i><small>", label, "</small>&nbsp;&nbsp;<b>",
                                        DateFormatter.formatTime(new Date(start.longValue()), str, timeZone), "</b></i>&nbsp;"));
                            }
                            if (segment.note != null) {
                                names.append("<br/><font color=\"#e5e5e5\"><small>(");
                                names.append(segment.note);
                                names.append(")</small></font>");
                                // Details gets a placeholder line for each note so both columns
                                // keep the same number of rows.
                                details.append("<br/><font color=\"000000\"><small>( + )</small></font>&nbsp;");
                            }
                        }
                        if (segments.size() > 1) {
                            names.append("");
                            String marker = d(segment.start, segment.end);
                            if (!marker.equals("")) {
                                if (details.toString().endsWith("<br/><font color=\"000000\"><small>( + )</small></font>&nbsp;")) {
                                    // Put the marker before the trailing 59-character note placeholder.
                                    int length = details.length();
                                    details.delete(length - 59, length);
                                    details.append(marker);
                                    details.append("<br/><font color=\"000000\"><small>( + )</small></font>&nbsp;");
                                } else {
                                    details.append(marker);
                                }
                            }
                        }
                        if (lineAfter && !placeholder) {
                            details.append("<br/>");
                        }
                        if (position < segments.size() - 1) {
                            names.append("<br>");
                            details.append("<br>");
                        }
                    } else {
                        names.append("<br>");
                        details.append("<br>");
                    }
                }
            } else {
                names.append("&nbsp;<small>(None)</small>&nbsp;");
                details.append("");
            }
        } else {
            names.append("&#10045;");
            details.append("");
        }
        return new HtmlPair(names.toString(), details.toString());
    }

    /**
     * Both dates must be non-null, since getTime is called on them.
     */
    public String e(Date date, Date date2) {
        return d(Long.valueOf(date.getTime()), Long.valueOf(date2.getTime()));
    }

    public String k(EventSpan eventSpan) {
        StringBuilder sb = new StringBuilder();
        if (eventSpan != null) {
            String str = (String) this.F;
            TimeZone timeZone = (TimeZone) this.E;
            sb.append(StringUtil.join("<b>", DateFormatter.formatTime(eventSpan.start, str, timeZone),
                    "</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>", DateFormatter.formatTime(eventSpan.end, str, timeZone), "</b>"));
            sb.append(e(eventSpan.start, eventSpan.end));
            if (eventSpan instanceof NamedEvent) {
                sb.append("<b>" + ((NamedEvent) eventSpan).name + "</b><br/>");
            }
            if (eventSpan.showDuration) {
                sb.append("<br>");
                sb.append("<font color=\"#e5e5e5\"><small><b>For</b>&nbsp;&nbsp;" + DateFormatter.formatDuration(false, eventSpan.duration.longValue()) + "</small></font>");
            }
            if (this.C) {
                sb.append("<br><font color=\"#cccccc\">");
                sb.append(j(eventSpan));
                sb.append("</font>");
            }
        } else {
            sb.append("&#10045;");
        }
        return sb.toString();
    }

    public String g(DataHolder dataHolder) {
        StringBuilder sb = new StringBuilder();
        if (dataHolder != null) {
            List list = (List) dataHolder.payload;
            if (list != null && list.size() > 0) {
                int position = 0;
                for (EventSpan eventSpan : (List<EventSpan>) list) {
                    // Each span is formatted in its own time zone, not E.
                    TimeZone timeZone = eventSpan.timeZone;
                    if (eventSpan instanceof NamedEvent) {
                        sb.append("<b>" + ((NamedEvent) eventSpan).name + "</b><br/>");
                    }
                    String str = (String) this.F;
                    sb.append(StringUtil.join("<b>", DateFormatter.formatTime(eventSpan.start, str, timeZone),
                            "</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>", DateFormatter.formatTime(eventSpan.end, str, timeZone), "</b>"));
                    if (list.size() > 1) {
                        sb.append(e(eventSpan.start, eventSpan.end));
                    }
                    // showDuration requires a non-null duration, because longValue on null throws.
                    if (eventSpan.showDuration) {
                        sb.append("<br>");
                        sb.append("<font color=\"#e5e5e5\"><small><b>For</b>&nbsp;&nbsp;" + DateFormatter.formatDuration(false, eventSpan.duration.longValue()) + "</small></font>");
                    }
                    if (this.C) {
                        sb.append("<br>");
                        sb.append("<font color=\"#cccccc\"><small><i>" + DateFormatter.describeRange(eventSpan.start.getTime(), eventSpan.end.getTime(), ((Almanac) ((TaggedHolder) this.D).third).getDateCopy()) + "</i>&nbsp;</small></font>");
                    }
                    if (position < list.size() - 1) {
                        sb.append("<br><br>");
                    }
                    position++;
                }
            } else {
                sb.append("&nbsp;<small>(None)</small>&nbsp;");
            }
        } else {
            sb.append("&#10045;");
        }
        return sb.toString();
    }

    public String j(EventSpan eventSpan) {
        StringBuilder sb = new StringBuilder();
        Date date = eventSpan.start;
        Date date2 = eventSpan.end;
        if (date != null && date2 != null) {
            // An end earlier than the start is shown as ending the next day instead of as a range
            // description.
            if (date2.before(date)) {
                sb.append("&nbsp;&nbsp;<sup>*</sup> <i>Next day end time</i>&nbsp;");
            } else {
                sb.append("<small><i>" + DateFormatter.describeRange(date.getTime(), date2.getTime(), ((Almanac) ((TaggedHolder) this.D).third).getDateCopy()) + "</i>&nbsp;</small>");
            }
        } else {
            sb.append("&#10045;");
        }
        return sb.toString();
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
