/*
 * Builds the HTML fragments for one day's display from a TaggedHolder whose first, second and
 * third slots are cast to EvtetorTables, DayDetails and Almanac. Every formatter reads the shared
 * timeFormat, timeZone and internalMode fields at call time, and most of them append nowMarker,
 * which tests the Almanac's date against an item's bounds. formatPair builds two columns, names
 * and details, that must keep the same number of line breaks so they line up row by row;
 * formatGhatiSlot feeds it planetary-hour timelines. Across methods, a null input gives the
 * &#10045; entity and an empty list gives "(None)".
 */
package au.com.evnelia.epanchanga.util;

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
import au.com.evnelia.epanchanga.core.model.Window2;
import au.com.evnelia.epanchanga.core.util.TupleComparator;

import app.holder.DataHolder;
import util.DateFormatter;
import app.holder.TaggedHolder;

import app.evtetor.EvtetorCalc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import util.StringUtil;

/**
 * Turns one computed day (the TaggedHolder of tables, day details and almanac) into the HTML
 * strings that PanchangDisplay puts under its "dp_key_..." keys.
 */
public final class DisplayFormatter {
    /**
     * The slots are cast on each use, so a holder with other types in first, second or third fails
     * with ClassCastException only when a method reads that slot.
     */
    public final TaggedHolder holder;
    /**
     * Public and not final: a change is picked up by the next formatting call. formatSpans ignores
     * it and uses each span's own zone.
     */
    public TimeZone timeZone;
    public boolean internalMode;
    public String timeFormat;

    /**
     * Only the holder, time zone, format preference and mode flag are kept. Every formatting
     * method passes timeFormat to DateFormatter.formatTime as the format and timeZone as the zone,
     * and internalMode turns on the "now" markers and range descriptions.
     */
    public DisplayFormatter(TaggedHolder contextHolder, TimeZone timeZone, String displayFormat, String timeFormat, Manta userObject, boolean isInternalMode) {
        this.holder = contextHolder;
        this.timeZone = timeZone;
        this.timeFormat = timeFormat;
        this.internalMode = isInternalMode;
    }

    /**
     * When both names are equal, one line carries the combined label; otherwise each name gets its
     * own label line.
     */
    public static String formatManaNames(String chandramana, String sauramana) {
        // Example: names "A" and "A" give one name line with the combined label, while "A" and "B"
        // give two name lines, each followed by its own label.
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
     * An index past the notes gives null rather than a pair.
     */
    public HtmlPair formatGhatiSlot(int index) {
        // The almanac's notes list supplies the day part at each index, and that day part keys
        // both the planetary-hour timeline here and the event span in formatGhatiSlotTitle.
        List list = ((Almanac) holder.third).notes;
        if (index < list.size()) {
            EvtetorTables tables = (EvtetorTables) holder.first;
            GtDayPart gtDayPart = (GtDayPart) list.get(index);
            // The two-argument formatPair is used, so details are labelled "from" and get no extra
            // trailing break.
            return formatPair((SegmentTimeline) tables.planetaryHours.get(gtDayPart));
        }
        return null;
    }

    /**
     * Only the first row uses the almanac's endDate as its "from" time; later rows use the event
     * span's start. An index past the notes gives an empty string.
     */
    public String formatGhatiSlotTitle(int index) {
        List list = ((Almanac) holder.third).notes;
        if (index < list.size()) {
            GtDayPart gtDayPart = (GtDayPart) list.get(index);
            EventSpan eventSpan = (EventSpan) ((DayDetails) holder.second).eventMap.get(gtDayPart);
            // The first row's time comes from the almanac's dayStart, so for index 0 the looked-up
            // eventSpan is not read.
            String from = "<small>from</small> <b>" +
                    DateFormatter.formatTime(index == 0 ? ((Almanac) holder.third).dayStart : eventSpan.start, timeFormat, timeZone) +
                    "</b>";
            // The title is the day part's name from the calc constants map in bold, followed by
            // the italic "from" line.
            return StringUtil.concat("<b>", EvtetorCalc.constants.getGtDayPartNameMap().get(gtDayPart), "</b><br/><i>", from, "</i>");
        }
        return "";
    }

    /**
     * Returns one line for either the rise column (rise true) or the set column, chosen by the
     * event's cross type; printed times use the event's start for rise and its end for set.
     */
    public String formatRiseSet(RiseSetEvent riseSetEvent, boolean rise) {
        CrossType crossType = riseSetEvent.crossType;
        // RISEN_AND_SET and ONLY_RISEN print "At time (Azimuth x)". The ONLY_SET set time prints
        // without "At" or parentheses. Azimuth uses %5.1f, so 7.5 becomes "  7.5".
        if (crossType != CrossType.RISEN_AND_SET) {
            // Example: ONLY_RISEN prints the rise time in the rise column but "No sunset. Sun up
            // at day end!" in the set column; ONLY_SET is the mirror image, with the sun up at day
            // start.
            if (crossType != CrossType.ONLY_RISEN) {
                if (crossType == CrossType.ONLY_SET) {
                    if (rise) {
                        return "No <b>sunrise</b>. Sun <b>up</b> at day start!";
                    }
                    return String.format(Locale.US, "%s <b>Azimuth</b> %5.1f", DateFormatter.formatTime(riseSetEvent.end, timeFormat, timeZone), Double.valueOf(riseSetEvent.setAzimuth));
                }
                // The two no-change types print no time at all; whether the sun was previously
                // risen or set picks "up" or "down" for both columns.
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
                return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.start, timeFormat, timeZone), Double.valueOf(riseSetEvent.riseAzimuth));
            } else {
                return "No <b>sunset</b>. Sun <b>up</b> at day end!";
            }
        } else if (rise) {
            return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.start, timeFormat, timeZone), Double.valueOf(riseSetEvent.riseAzimuth));
        } else {
            return String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", DateFormatter.formatTime(riseSetEvent.end, timeFormat, timeZone), Double.valueOf(riseSetEvent.setAzimuth));
        }
    }

    public String nowMarker(Long start, Long end) {
        // Without internalMode, no marker is ever produced, whatever the bounds.
        if (this.internalMode) {
            // The moment tested is the time of the almanac's date copy, read once per call.
            Date dateCopy = ((Almanac) holder.third).getDateCopy();
            long time = dateCopy.getTime();
            // A null bound defaults to the start or end of the almanac date's day in timeZone.
            // Open-ended windows therefore get compared against that day.
            if (start == null) {
                start = Long.valueOf(DateFormatter.getDayStart(dateCopy, timeZone).getTime());
            }
            if (end == null) {
                end = Long.valueOf(DateFormatter.getDayEnd(dateCopy, timeZone).getTime());
            }
            // The interval is half-open. For start 1000 and end 2000, a date time of 1000 is
            // marked and 2000 is not.
            if (time >= start.longValue() && time < end.longValue()) {
                return "&nbsp;<font color=\"#FF6C00\"><small>&#9672;</small></font>";
            }
        }
        return "";
    }

    /**
     * A single-column form of formatPair's names column, with no label parameter. Current and
     * future segments get a name and a "from" time, with the note, marker and separators handled
     * as in formatPair, and the segments list is sorted in place by TupleComparator.
     */
    public String formatTimeline(SegmentTimeline segmentTimeline) {
        StringBuilder sb = new StringBuilder();
        if (segmentTimeline != null) {
            ArrayList segments = segmentTimeline.segments;
            Long reference = segmentTimeline.start;
            if (segments != null && segments.size() > 0) {
                Collections.sort(segments, new TupleComparator());
                for (int position = 0; position < segments.size(); position++) {
                    Segment segment = (Segment) segments.get(position);
                    Long start = segment.startTime;
                    Long end = segment.endTime;
                    // Same rule as in formatPair: a current segment is labelled from the reference
                    // time, and a past one gets no name line.
                    if (start.longValue() <= reference.longValue() && end.longValue() > reference.longValue()) {
                        // A lone current segment shows only its bold name with no time.
                        if (segments.size() == 1) {
                            sb.append("<b>" + segment.name + "</b>");
                        } else {
                            sb.append(StringUtil.concat("<b>", segment.name, "</b>&nbsp;&nbsp;<i><small>from</small>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(reference.longValue()), timeFormat, timeZone), "</b></i>&nbsp;"));
                        }
                    } else if (start.longValue() > reference.longValue()) {
                        sb.append(StringUtil.concat("<b>", segment.name, "</b>&nbsp;&nbsp;<i><small>from</small>&nbsp;&nbsp;<b>",
                                DateFormatter.formatTime(new Date(start.longValue()), timeFormat, timeZone), "</b></i>&nbsp;"));
                    }
                    // Notes print even for segments that ended before the reference time.
                    if (segment.note != null) {
                        sb.append("<br/><font color=\"#e5e5e5\"><small>(");
                        sb.append(segment.note);
                        sb.append(")</small></font>");
                    }
                    if (segments.size() > 1) {
                        sb.append(nowMarker(segment.startTime, segment.endTime));
                    }
                    // Breaks go between segments, never after the last, so the fragment ends
                    // without a trailing line.
                    if (position < segments.size() - 1) {
                        sb.append("<br>");
                    }
                }
            } else {
                sb.append("&nbsp;<small>(None)</small>&nbsp;");
            }
        } else {
            // A null timeline gives only the entity; an empty or null segment list gives "(None)".
            sb.append("&#10045;");
        }
        return sb.toString();
    }

    /**
     * Renders a list of Window2 as a "Yes" line followed by one From/to line per window, each line
     * opened by <br/>; null and empty lists give the same fixed text.
     */
    public String formatWindows(List list) {
        String text;
        if (list != null && !list.isEmpty()) {
            // The plus or minus sign comes from the first window only.
            Boolean positive = ((Window2) list.get(0)).positive;
            text = "<b>Yes</b>&nbsp;";
            // Example: a first window with positive true gives "Yes +" (as &plus;), false gives
            // "Yes −", and null gives a bare "Yes".
            if (positive != null) {
                text = "<b>Yes</b>&nbsp;".concat("<small>" + (positive.booleanValue() ? "&plus;" : "&minus;") + "</small>&nbsp;");
            }
            for (Window2 timeWindow : (List<Window2>) list) {
                text = text + "<br/>";
                Long start = timeWindow.start;
                // A window with neither bound adds only the line break.
                if (start != null && timeWindow.end != null) {
                    text = new StringBuilder(text)
                            .append(StringUtil.concat("<i><small>From</small></i>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(timeWindow.start.longValue()), timeFormat, timeZone),
                                    "</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>",
                                    DateFormatter.formatTime(new Date(timeWindow.end.longValue()), timeFormat, timeZone), "</b>")).toString();
                } else if (start != null) {
                    // A missing end prints "End", and a missing start prints "Start", in place of
                    // the time.
                    text = new StringBuilder(text).append("<i><small>From</small></i>&nbsp;&nbsp;<b>" + DateFormatter.formatTime(new Date(timeWindow.start.longValue()), timeFormat, timeZone) + "</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>End</b>").toString();
                } else if (timeWindow.end != null) {
                    text = new StringBuilder(text).append("<i><small>From</small></i>&nbsp;&nbsp;<b>Start</b>&nbsp;<i><small>to</small></i>&nbsp;&nbsp;<b>" + DateFormatter.formatTime(new Date(timeWindow.end.longValue()), timeFormat, timeZone) + "</b>").toString();
                }
                // The "now" marker is added only when there is more than one window, as in
                // formatTimeline and formatSpans.
                if (list.size() > 1) {
                    text = new StringBuilder(text).append(nowMarker(timeWindow.start, timeWindow.end)).toString();
                }
            }
        } else {
            text = "&#10045;&nbsp;<br/>&nbsp;";
        }
        return text;
    }

    /**
     * Default form: "from" as the time label and no extra break after each segment.
     */
    public HtmlPair formatPair(SegmentTimeline segmentTimeline) {
        return formatPair(segmentTimeline, "from", false);
    }

    /**
     * Returns names as the label column and details as the value column of an HtmlPair. Each
     * segment adds one row to both columns: on the left a name (or nothing) plus its note, and on
     * the right a labelled time plus a placeholder line for each note.
     */
    public HtmlPair formatPair(SegmentTimeline segmentTimeline, String label, boolean lineAfter) {
        StringBuilder names = new StringBuilder();
        StringBuilder details = new StringBuilder();
        if (segmentTimeline != null) {
            ArrayList segments = segmentTimeline.segments;
            Long reference = segmentTimeline.start;
            if (segments != null && segments.size() > 0) {
                // This sorts the caller's list in place, so the timeline's own order changes.
                Collections.sort(segments, new TupleComparator());
                for (int position = 0; position < segments.size(); position++) {
                    Segment segment = (Segment) segments.get(position);
                    // A null segment still adds a break to both columns, which keeps the rows of
                    // the two columns aligned.
                    if (segment != null) {
                        Long start = segment.startTime;
                        Long end = segment.endTime;
                        // A segment named "__" shows only a dot in details and nothing in names,
                        // and it never gets the trailing break for lineAfter.
                        boolean placeholder = "__".equals(segment.name);
                        if (placeholder) {
                            names.append("");
                            details.append("&nbsp;&nbsp;&nbsp;\u00b7");
                        } else {
                            // The segment that contains the reference time shows the reference
                            // time, not its own start. Segments already ended by the reference
                            // time show no name, but their note and separators are still added.
                            if (start.longValue() <= reference.longValue() && end.longValue() > reference.longValue()) {
                                names.append("<b>" + segment.name + "</b>");
                                // With a single current segment, details gets nothing, so the row
                                // shows the name alone.
                                if (segments.size() == 1) {
                                    details.append("");
                                } else {
                                    details.append(StringUtil.concat("<i><small>", label, "</small>&nbsp;&nbsp;<b>",
                                            DateFormatter.formatTime(new Date(reference.longValue()), timeFormat, timeZone), "</b></i>&nbsp;"));
                                }
                            } else if (start.longValue() > reference.longValue()) {
                                names.append("<b>" + segment.name + "</b>");
                                details.append(StringUtil.concat("<i><small>", label, "</small>&nbsp;&nbsp;<b>",
                                        DateFormatter.formatTime(new Date(start.longValue()), timeFormat, timeZone), "</b></i>&nbsp;"));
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
                        // The marker is considered only when there are several segments, as in
                        // formatTimeline.
                        if (segments.size() > 1) {
                            names.append("");
                            String marker = nowMarker(segment.startTime, segment.endTime);
                            if (!marker.equals("")) {
                                if (details.toString().endsWith("<br/><font color=\"000000\"><small>( + )</small></font>&nbsp;")) {
                                    // Put the marker before the trailing 59-character note placeholder.
                                    int length = details.length();
                                    // 59 is the length of the placeholder string matched above; if
                                    // that string changes, this count must change with it.
                                    details.delete(length - 59, length);
                                    details.append(marker);
                                    details.append("<br/><font color=\"000000\"><small>( + )</small></font>&nbsp;");
                                } else {
                                    details.append(marker);
                                }
                            }
                        }
                        // lineAfter adds a break to details only, after every segment that is not
                        // the "__" placeholder.
                        if (lineAfter && !placeholder) {
                            details.append("<br/>");
                        }
                        // Both columns get the same separator, which keeps their row counts equal.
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
                // An empty or null segment list gives "(None)" in names and an empty details
                // column; a null timeline gives the entity instead.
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
    public String nowMarker(Date start, Date end) {
        return nowMarker(Long.valueOf(start.getTime()), Long.valueOf(end.getTime()));
    }

    /**
     * Formats one span as "start to end" in the formatter's time zone, then adds the marker, the
     * NamedEvent label, the duration line and, in internalMode, describeSpan's text.
     */
    public String formatSpan(EventSpan eventSpan) {
        StringBuilder sb = new StringBuilder();
        if (eventSpan != null) {
            sb.append(StringUtil.concat("<b>", DateFormatter.formatTime(eventSpan.start, timeFormat, timeZone),
                    "</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>", DateFormatter.formatTime(eventSpan.end, timeFormat, timeZone), "</b>"));
            // Unlike formatSpans and formatWindows, the marker here is tested even though there is
            // only one span.
            sb.append(nowMarker(eventSpan.start, eventSpan.end));
            if (eventSpan instanceof NamedEvent) {
                // Here the label follows the times, while formatSpans puts it before them.
                sb.append("<b>" + ((NamedEvent) eventSpan).label + "</b><br/>");
            }
            if (eventSpan.showDuration) {
                sb.append("<br>");
                sb.append("<font color=\"#e5e5e5\"><small><b>For</b>&nbsp;&nbsp;" + DateFormatter.formatDuration(false, eventSpan.duration.longValue()) + "</small></font>");
            }
            if (this.internalMode) {
                sb.append("<br><font color=\"#cccccc\">");
                sb.append(describeSpan(eventSpan));
                sb.append("</font>");
            }
        } else {
            sb.append("&#10045;");
        }
        return sb.toString();
    }

    /**
     * Reads the holder's payload as a list of EventSpan and formats each one like formatSpan, with
     * blank lines between them.
     */
    public String formatSpans(DataHolder dataHolder) {
        StringBuilder sb = new StringBuilder();
        if (dataHolder != null) {
            List list = (List) dataHolder.payload;
            if (list != null && list.size() > 0) {
                int position = 0;
                for (EventSpan eventSpan : (List<EventSpan>) list) {
                    // Each span is formatted in its own time zone, not the formatter's.
                    TimeZone timeZone = eventSpan.timeZone;
                    if (eventSpan instanceof NamedEvent) {
                        sb.append("<b>" + ((NamedEvent) eventSpan).label + "</b><br/>");
                    }
                    sb.append(StringUtil.concat("<b>", DateFormatter.formatTime(eventSpan.start, timeFormat, timeZone),
                            "</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>", DateFormatter.formatTime(eventSpan.end, timeFormat, timeZone), "</b>"));
                    if (list.size() > 1) {
                        sb.append(nowMarker(eventSpan.start, eventSpan.end));
                    }
                    // showDuration requires a non-null duration, because longValue on null throws.
                    if (eventSpan.showDuration) {
                        sb.append("<br>");
                        sb.append("<font color=\"#e5e5e5\"><small><b>For</b>&nbsp;&nbsp;" + DateFormatter.formatDuration(false, eventSpan.duration.longValue()) + "</small></font>");
                    }
                    if (this.internalMode) {
                        sb.append("<br>");
                        // Unlike formatSpan, the range text comes straight from describeRange with
                        // no next-day branch, and it is wrapped in small italics here.
                        sb.append("<font color=\"#cccccc\"><small><i>" + DateFormatter.describeRange(eventSpan.start.getTime(), eventSpan.end.getTime(), ((Almanac) holder.third).getDateCopy()) + "</i>&nbsp;</small></font>");
                    }
                    if (position < list.size() - 1) {
                        // Two breaks between spans leave a blank line, and none follows the last
                        // span.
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

    /**
     * Gives the internalMode line under a span: a next-day note when the end precedes the start,
     * otherwise describeRange's text relative to the almanac's date.
     */
    public String describeSpan(EventSpan eventSpan) {
        StringBuilder sb = new StringBuilder();
        Date start = eventSpan.start;
        Date end = eventSpan.end;
        if (start != null && end != null) {
            // An end earlier than the start is shown as ending the next day instead of as a range
            // description.
            if (end.before(start)) {
                sb.append("&nbsp;&nbsp;<sup>*</sup> <i>Next day end time</i>&nbsp;");
            } else {
                sb.append("<small><i>" + DateFormatter.describeRange(start.getTime(), end.getTime(), ((Almanac) holder.third).getDateCopy()) + "</i>&nbsp;</small>");
            }
        } else {
            // A missing start or end gives only the entity.
            sb.append("&#10045;");
        }
        return sb.toString();
    }
}
