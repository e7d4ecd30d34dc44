/*
 * One class plays several callback roles, and the kind given to the constructor picks the branch
 * taken in onPreferenceChange and computeSegments. As a preference listener it either writes an
 * event-rule summary or accepts only a latitude within plus or minus 90. computeSegments cuts the
 * span from one rise/set event's end to the next event's start into equal named segments read from
 * EvtetorCalc.constants. onInstallResult and onDiagnostic log profile installer outcomes, and trim
 * shortens stack traces that hold long repeated runs. kind is the only state and never changes
 * after construction.
 */
package app.support;

import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;

import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public final class AppCallbacks implements InstallResultListener, Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch: 6 for the event-rule summary and 9, 10 and 11 for segment layouts; any
     * other value takes each switch's default.
     */
    public final int kind;

    public AppCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store newValue; returning false rejects it and keeps
        // the old value.
        switch (this.kind) {
            case 6:
                // The summary is HTML built from a format string whose argument is the rule's
                // display text in upper case; Locale.US keeps the casing independent of the device
                // locale.
                preference.setSummary(Html.fromHtml(UiHelper.getFormattedString(R.string.pref_title_event_rule_summary, EventRule.valueOf(newValue.toString()).getDisplay().toUpperCase(Locale.US))));
                return true;
            default:
                String value = newValue.toString();
                try {
                    float latitude = Float.parseFloat(value);
                    // Bounds are inclusive, so -90 and 90 pass; NaN fails both comparisons and is
                    // rejected. Example: "91.5" parses but is out of range.
                    if (latitude <= 90.0f && latitude >= -90.0f) {
                        preference.setSummary(value);
                        return true;
                    }
                } catch (Exception e) {
                    // A parse failure is reported, then falls through to the same toast and
                    // rejection as an out-of-range value.
                    ErrorLog.reportException("SA_sLaPL_oPC", e);
                }
                UiHelper.showStyledToast(preference.getContext(), R.string.pref_error_title, R.string.pref_error_latitude, Toast.LENGTH_LONG);
                return false;
        }
    }

    public ArrayList computeSegments(RiseSetEvent riseSetEvent, RiseSetEvent nextRiseSetEvent, int index) {
        switch (this.kind) {
            case 9: {
                ArrayList segments = new ArrayList();
                long start = riseSetEvent.end.getTime();
                long end = nextRiseSetEvent.start.getTime();
                // Names follow getChNList in a cycle of 7 that begins at the mapped entry. With 8
                // segments the eighth reuses the first name, because (firstIndex + 7) % 7 equals
                // firstIndex % 7.
                int firstIndex = EvtetorCalc.constants.getChNList().indexOf(EvtetorCalc.constants.getChNMap().get(index));
                double partLength = (end - start) / 8.0d;
                Segment previous = null;
                for (int i = 0; i < 8; i++) {
                    Segment segment = new Segment();
                    // Starts truncate to whole ms; each end is the next start and the last end is
                    // end itself, so segments leave no gap. Example: 28,800,000 ms over 8 gives
                    // 3,600,000 each.
                    segment.startTime = (long) ((i * partLength) + start);
                    segment.name = EvtetorCalc2.formatWithSign(EvtetorCalc.constants.getChCodeMap().get(EvtetorCalc.constants.getChNList().get((firstIndex + i) % 7)));
                    if (previous != null) {
                        previous.endTime = segment.startTime;
                    }
                    segments.add(segment);
                    previous = segment;
                }
                previous.endTime = end;
                return segments;
            }
            case 10: {
                ArrayList segments = new ArrayList();
                long start = riseSetEvent.end.getTime();
                long end = nextRiseSetEvent.start.getTime();
                int size = EvtetorCalc.constants.getGwDList().size();
                // The day sequence starts 4 places after the mapped entry. dayIndex folds that
                // value into 0..size-1, adding size when the remainder is negative.
                int firstIndex = EvtetorCalc.constants.getGwDList().indexOf(EvtetorCalc.constants.getGwDMap().get(index)) + 4;
                int dayIndex = firstIndex < 0 ? firstIndex % size + size : firstIndex % size;
                double partLength = (end - start) / 8.0d;
                int raIndex = EvtetorCalc.constants.getRaIndexMap().get(index).intValue() + 2;
                // raSlot falls in 1..7, so segment 0 is never replaced. Example: a mapped value of
                // 3 gives (3 + 2) % 7 + 1 = 6, so segment 6 gets the special name.
                int raSlot = (raIndex < 0 ? (raIndex % 7) + 7 : raIndex % 7) + 1;
                Segment previous = null;
                int skipped = 0;
                for (int i = 0; i < 8; i++) {
                    Segment segment = new Segment();
                    segment.startTime = (long) ((i * partLength) + start);
                    // The special segment takes the value stored under the greatest key of
                    // getGwCodeMap in natural String order. Setting skipped shifts later segments
                    // back one place, so the inserted slot uses up no day name.
                    if (raSlot == i) {
                        String lastKey = new TreeSet<>(EvtetorCalc.constants.getGwCodeMap().keySet()).pollLast();
                        segment.name = EvtetorCalc2.formatWithSignAlt(EvtetorCalc.constants.getGwCodeMap().get(lastKey));
                        skipped = 1;
                    } else {
                        Map<String, String> gwCodeMap = EvtetorCalc.constants.getGwCodeMap();
                        // The cycle here is fixed at 7 whatever size is. A per-position override
                        // is looked up under a key built from the position, an underscore and the
                        // day name.
                        String key = EvtetorCalc.constants.getGwDList().get((dayIndex + i - skipped) % 7);
                        String substitute = EvtetorCalc.constants.getGwSubMap().get(i + "_" + key);
                        if (substitute != null) {
                            key = substitute;
                        }
                        segment.name = EvtetorCalc2.formatWithSignAlt(gwCodeMap.get(key));
                    }
                    if (previous != null) {
                        previous.endTime = segment.startTime;
                    }
                    segments.add(segment);
                    previous = segment;
                }
                previous.endTime = end;
                return segments;
            }
            case 11: {
                ArrayList segments = new ArrayList();
                long start = riseSetEvent.end.getTime();
                long end = nextRiseSetEvent.start.getTime();
                // Adding 12 keeps the sum non-negative even when indexOf returns -1. Because 12 %
                // 7 is 5, the cycle starts 5 places after the mapped entry: an index of 0 gives 12
                // % 7 = 5.
                int firstIndex = EvtetorCalc.constants.getHoList().indexOf(EvtetorCalc.constants.getHoMap().get(index)) + 12;
                double partLength = (end - start) / 12.0d;
                Segment previous = null;
                for (int i = 0; i < 12; i++) {
                    Segment segment = new Segment();
                    segment.startTime = (long) ((i * partLength) + start);
                    segment.name = EvtetorCalc.constants.getPlanetMap().get(EvtetorCalc.constants.getHoList().get((firstIndex + i) % 7));
                    if (previous != null) {
                        previous.endTime = segment.startTime;
                    }
                    segments.add(segment);
                    previous = segment;
                }
                previous.endTime = end;
                return segments;
            }
            default: {
                long start = riseSetEvent.end.getTime();
                long end = nextRiseSetEvent.start.getTime();
                // Four equal parts, named from getPrahNNames positions 0 to 3 with no rotation.
                double partLength = (end - start) / 4.0d;
                ArrayList segments = new ArrayList();
                Segment previous = null;
                for (int i = 0; i < 4; i++) {
                    Segment segment = new Segment();
                    segment.startTime = (long) ((i * partLength) + start);
                    segment.name = EvtetorCalc.constants.getPrahNNames().get(i);
                    if (previous != null) {
                        previous.endTime = segment.startTime;
                    }
                    segments.add(segment);
                    previous = segment;
                }
                previous.endTime = end;
                return segments;
            }
        }
    }

    @Override
    public void onInstallResult(int resultCode, Serializable payload) {
        String message;
        // Code 9, and any code without its own case, leaves the message empty.
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Only codes 6, 7 and 8 log at error level. For those codes payload is cast to Throwable,
        // so a payload of any other type throws ClassCastException.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, (Throwable) payload);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }

    /** Collapses consecutive repeats of the same frame sequence, keeping a limited number of them. */
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        // Maps each frame to the index where it was last seen, so meeting a frame again gives the
        // length of a candidate repeated block.
        HashMap lastIndexes = new HashMap();
        StackTraceElement[] trimmed = new StackTraceElement[frames.length];
        int count = 0;
        int repeats = 1;
        int last;
        for (int index = 0; index < frames.length; index = last + 1) {
            StackTraceElement frame = frames[index];
            Integer previousIndex = (Integer) lastIndexes.get(frame);
            boolean repeated = false;
            if (previousIndex != null) {
                int from = previousIndex.intValue();
                int span = index - from;
                // A repeat counts only if the whole block of span frames starting at index fits in
                // the array and matches, frame by frame, the block that began at the earlier
                // index.
                if (index + span <= frames.length) {
                    repeated = true;
                    for (int k = 0; k < span; k++) {
                        if (!frames[from + k].equals(frames[index + k])) {
                            repeated = false;
                            break;
                        }
                    }
                }
            }
            if (repeated) {
                int span = index - previousIndex.intValue();
                // repeats includes the first occurrence, so a run keeps at most 10 blocks: the
                // original plus 9 copies. Later copies are dropped but still jumped over. Example:
                // A,B repeated 30 times (60 frames) trims to 20 frames.
                if (repeats < 10) {
                    System.arraycopy(frames, index, trimmed, count, span);
                    count += span;
                    repeats++;
                }
                last = span - 1 + index;
            } else {
                trimmed[count] = frames[index];
                count++;
                last = index;
                repeats = 1;
            }
            // After a jump only the block's first frame is recorded, which is enough because the
            // lookup of that frame starts the next comparison.
            lastIndexes.put(frame, Integer.valueOf(index));
        }
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(trimmed, 0, result, 0, count);
        // When nothing was dropped, the input array itself is returned rather than the copy.
        if (count < frames.length) {
            return result;
        }
        return frames;
    }

    @Override
    public final void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public void onScroll(NestedScrollView nestedScrollView) {
    }
}
