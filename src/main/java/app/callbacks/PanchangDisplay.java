/*
 * Converts one day's computed panchang results into HTML strings stored under "dp_key_..." names,
 * then binds them to views. buildDisplayData reads the tables, day details and almanac out of a
 * TaggedHolder. It formats each item through one DisplayFormatter configured from preferences and
 * fills a DisplayDataMap. fillViews later walks a ViewIdMap, looks up each key's text, parses it
 * as HTML and sets it on the matching TextView, while toDisplayEvents flattens events into
 * DisplayEventData rows that fillEventTable inflates into a TableLayout. All methods are static
 * and share only the symbols list.
 */
package app.callbacks;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TableLayout;
import android.widget.TextView;

import app.holder.TaggedHolder;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.CrossType;
import au.com.evnelia.epanchanga.core.model.CrossingEvent;
import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventInfo;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.core.model.HtmlPair;
import au.com.evnelia.epanchanga.core.model.LabelledSnapshot;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Manta;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.Planet;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.util.ContainsSpanPredicate;
import au.com.evnelia.epanchanga.util.DisplayFormatter;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import util.DateFormatter;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import views.ViewIdMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static helpers that turn computed panchang data into HTML strings keyed by "dp_key_..." names,
 * then push those strings into views. The marker "&#10045;" means "not available": it is rendered
 * with the symbol font, and in scroll views it hides the row's parent.
 */
public abstract class PanchangDisplay {
    // symbols that are rendered with the symbol font
    public static final List<Spanned> symbols = Arrays.asList(
            Html.fromHtml("&#10045;"), Html.fromHtml("&#9672;"));

    /**
     * Builds the full key-to-HTML map for one day. The holder's first, second and third slots must
     * be an EvtetorTables, a DayDetails and an Almanac, in that order, or the casts below throw
     * ClassCastException. dpDate is unboxed in several places, so it must be non-null. When it is
     * true, the header gains the clock time and the map gains the sun and moon span descriptions
     * and the location settings; that is the only case where setting is read. Items with no value
     * are written as the "&#10045;" marker so fillViews can hide their rows.
     */
    public static DisplayDataMap buildDisplayData(final TaggedHolder taggedHolder,
                                                  final Boolean dpDate,
                                                  final LocationInfo setting) {
        final DisplayDataMap dataHolder = new DisplayDataMap();
        final TimeZone zone = EvtetorHelper.getPrefTimeZone();
        final String dateFormat = EvtetorHelper.getStringPref("pref_date_format");
        final String timeFormat = EvtetorHelper.getStringPref("pref_time_format");
        // A missing manta preference falls back to AMANTA; a stored string that is not a Manta
        // constant name makes valueOf throw IllegalArgumentException.
        final Manta manta = Manta.valueOf(
                Optional.ofNullable(EvtetorHelper.getStringPref("pref_manta")).orElse("AMANTA"));
        // The same formatter is used for every field below, so all times share one zone, one time
        // format and one manta choice.
        final DisplayFormatter formatter = new DisplayFormatter(
                taggedHolder,
                zone,
                dateFormat,
                timeFormat,
                manta,
                dpDate);
        final EvtetorTables tables = (EvtetorTables) taggedHolder.first;
        final DayDetails details = (DayDetails) taggedHolder.second;
        final Almanac almanac = (Almanac) taggedHolder.third;

        // Weekday names use Locale.US, so they stay in English whatever the device locale. They
        // use the preferred zone, so a moment near midnight gets that zone's weekday.
        final DateFormat format =
                new SimpleDateFormat("EEEE", Locale.US);
        format.setTimeZone(zone);
        final StringBuilder dateTime = new StringBuilder();
        // The header takes the shape "Weekday&nbsp;&nbsp;<b>date</b>", and with dpDate
        // "&nbsp;&nbsp;time" is added after the bold date.
        dateTime.append(format.format(almanac.getDateCopy()) + "&nbsp;")
                .append("&nbsp;");
        final Date date = almanac.getDateCopy();
        // The pattern comes straight from the preference; SimpleDateFormat throws
        // IllegalArgumentException if it is not a valid pattern.
        final DateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);
        dateFormatter.setTimeZone(zone);
        String dateText = "<b>" + dateFormatter.format(date) + "</b>";
        if (dpDate) {
            final DateFormat timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);
            timeFormatter.setTimeZone(zone);
            dateText = dateText + "&nbsp;&nbsp;" + timeFormatter.format(date);
        }
        dateTime.append(dateText);
        dataHolder.setData("dp_key_date_time", dateTime.toString());
        // Both samvat timelines go into one value, each followed by a small grey caption naming
        // its era.
        dataHolder.setData("dp_key_smvt",
                formatter.formatTimeline(tables.vikramaSamvat) +
                        "<br/><font color=\"#e5e5e5\"><small>(Vikrama)</small></font><br/>" +
                        formatter.formatTimeline(tables.sakaSamvat) +
                        "<br/><font color=\"#e5e5e5\"><small>(Saka)</small></font>");
        dataHolder.setData("dp_key_ayana",
                formatter.formatTimeline(tables.ayana));
        // Season and month pick the amanta or purnimanta timeline from the preference, then
        // combine it with the matching detail timeline through formatManaNames.
        dataHolder.setData("dp_key_season",
                DisplayFormatter.formatManaNames(formatter.formatTimeline(manta == Manta.AMANTA ? tables.amantaSeason : tables.purnimantaSeason),
                        formatter.formatTimeline(tables.seasonDetail)));
        dataHolder.setData("dp_key_month",
                DisplayFormatter.formatManaNames(formatter.formatTimeline(manta == Manta.AMANTA ? tables.amantaMonth : tables.purnimantaMonth),
                        formatter.formatTimeline(tables.monthDetail)));
        dataHolder.setData("dp_key_pk",
                formatter.formatTimeline(tables.paksha));

        final StringBuilder sbMainTitle = new StringBuilder();
        final StringBuilder sbMainSubTitle = new StringBuilder();
        // Only the last weekday segment is shown: its name as the title and its start time as the
        // "from" subtitle. With two segments, the one at index 1 is used.
        final SegmentTimeline weekdays = tables.weekdays;
        int lastRunIdx = weekdays.getSegmentCount() - 1;
        // An empty timeline gives a count of 0 and an index of -1, so both weekday keys get empty
        // strings instead of the marker, and fillViews will not hide those rows.
        if (lastRunIdx >= 0) {
            final Segment lastRun = (Segment) weekdays.segments.get(lastRunIdx);
            final Long lastRunStart = lastRun.startTime;
            sbMainTitle.append("<b>")
                    .append(lastRun.name)
                    .append("</b>");
            sbMainSubTitle.append("<i><small>from</small>&nbsp;&nbsp;<b>"
                    + DateFormatter.formatTime(new Date(lastRunStart), timeFormat, zone)
                    + "</b></i>");

        } else {
            sbMainTitle.append("");
            sbMainSubTitle.append("");

        }
        final String titleText = sbMainTitle.toString();
        final String valueText = sbMainSubTitle.toString();
        dataHolder.setData("dp_key_vr_k", titleText);
        dataHolder.setData("dp_key_vr_v", valueText);

        // Each pair writes a label key ending in _k and a value key ending in _v through putPair.
        putPair(formatter.formatPair(tables.tithis), "dp_key_ti_k", "dp_key_ti_v", dataHolder);
        putPair(formatter.formatPair(tables.nakshatras), "dp_key_na_k", "dp_key_na_v", dataHolder);
        putPair(formatter.formatPair(tables.yogas), "dp_key_yo_k", "dp_key_yo_v", dataHolder);
        putPair(formatter.formatPair(tables.karana), "dp_key_ka_k", "dp_key_ka_v", dataHolder);

        // The zone and time format are read back from the formatter, so planet, sun and moon times
        // use exactly the settings it was built with.
        final TimeZone formatZone = formatter.timeZone;
        final String formatTime = formatter.timeFormat;
        // Loops over every Planet constant, storing each result under that planet's own display
        // key. The text starts with the position. When the almanac has a transition for the
        // planet, a small line follows naming the from part, the to part and the change time. The
        // Sun alone also gets a bold line with the transition subtitle and "Sankranti" before
        // that.
        for (final Planet planet : Planet.values()) {
            final String key = planet.getDisplayKey();
            final StringBuilder rashiText = new StringBuilder();
            final LabelledSnapshot transition = (LabelledSnapshot) almanac.transitions.get(planet);
            // Concatenation with "" turns a missing position into the text "null" instead of
            // throwing.
            rashiText.append("" + almanac.positions.get(planet));
            if (null != transition) {
                if (planet == Planet.SUN) {
                    rashiText.append("<br>");
                    rashiText.append("<b>" + transition.subtitle + "</b>" + " Sankranti");
                }

                rashiText.append("<br>");
                final String partLabel = transition.title;
                final String partName = transition.subtitle;
                final String changeTime =
                        DateFormatter.formatTime(transition.snapshot.date,
                                formatTime,
                                formatZone);
                rashiText.append(new StringBuilder("<small><b>")
                        .append(partLabel)
                        .append("</b> to <b>")
                        .append(partName)
                        .append("</b>&nbsp;&nbsp;at&nbsp;&nbsp;<b>")
                        .append(changeTime)
                        .append("</b></small>").toString());

            }

            dataHolder.setData(key, rashiText.toString());
        }

        String text;
        // Lagna and ayanamsa are converted with the same "" concatenation, so their toString
        // output is shown as is.
        dataHolder.setData("dp_key_lagna",
                "" + almanac.lagna);
        dataHolder.setData("dp_key_ayanamsa",
                "" + almanac.ayanamsa);


        //--------------------------------------------------------------------------------------
        // Solar
        //--------------------------------------------------------------------------------------
        dataHolder.setData("dp_key_sun_rise",
                formatter.formatRiseSet(details.sun, true));
        dataHolder.setData("dp_key_sun_set",
                formatter.formatRiseSet(details.sun, false));
        // The marker stays as the fallback when the sun's cross type is none of the three handled
        // below, which hides the twilight row in scroll views on such days.
        text = "&#10045;";
        // A normal day builds two lines: dawn to sunrise, then sunset to dusk. nowMarker gets each
        // interval's start and end: dawn then start for the morning, end then dusk for the
        // evening.
        if (details.sun.crossType == CrossType.RISEN_AND_SET) {
            final String sunriseTime =
                    DateFormatter.formatTime(details.sun.dawn,
                            formatTime, formatZone);
            final String sunriseChange =
                    formatter.nowMarker(details.sun.dawn,
                            details.sun.start);
            final String sunsetsTime =
                    DateFormatter.formatTime(details.sun.dusk,
                            formatTime, formatZone);
            final String sunsetsChange =
                    formatter.nowMarker(details.sun.end,
                            details.sun.dusk);
            text = new StringBuilder("<b>")
                    .append(sunriseTime)
                    .append("</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<i><b>Sunrise</b></i>")
                    .append(sunriseChange)
                    .append("<br/><b><i>Sunset</b></i>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>")
                    .append(sunsetsTime)
                    .append("</b>")
                    .append(sunsetsChange)
                    .toString();

        } else if (details.sun.crossType == CrossType.ONLY_RISEN) {
            // One-sided days show only the half that exists: dawn to sunrise when the sun only
            // rose, sunset to dusk when it only set.
            text = DateFormatter.formatTime(details.sun.dawn,
                    formatTime, formatZone) +
                    " <b>to Sunrise</b>";
        } else if (details.sun.crossType == CrossType.ONLY_SET) {
            text = "<b>Sunset</b> to " +
                    DateFormatter.formatTime(details.sun.dusk,
                            formatTime, formatZone);
        }
        dataHolder.setData("dp_key_sun_twilight", text);

        // Day length may be null and then shows the marker. Night length is passed to
        // formatDuration without that check.
        final Long dayLength = details.sun.dayLength;
        dataHolder.setData("dp_key_sun_day_length",
                null != dayLength
                        ? DateFormatter.formatDuration(true, dayLength)
                        : "&#10045;");
        dataHolder.setData("dp_key_sun_night_length",
                DateFormatter.formatDuration(true,
                        details.sun.nightLength));
        // A missing transit time shows the marker instead of a noon time.
        final Date noon = details.sun.transitTime;
        dataHolder.setData("dp_key_sun_noon",
                null != noon
                        ? "" + DateFormatter.formatTime(noon, formatTime, formatZone)
                        : "&#10045;");

        //--------------------------------------------------------------------------------------
        // Lunar
        //--------------------------------------------------------------------------------------
        final CrossingEvent moonCross = details.moon;
        final Date moonRiseTime = details.moon.start;
        // A moonrise shows its time and azimuth. "%5.1f" in US locale pads to five characters with
        // one decimal, so an azimuth of 7.46 prints as "  7.5". Without a rise, the cross type
        // picks the message: NO_CHANGE_PREVIOUSLY_RISEN says the moon was up at day start, and
        // every other type says it was down.
        String moonriseText = moonRiseTime != null
                ? String.format(Locale.US,
                "At %s (<b>Azimuth</b> %5.1f)",
                DateFormatter.formatTime(moonRiseTime, formatTime, formatZone),
                moonCross.riseAzimuth)
                : moonCross.crossType == CrossType.NO_CHANGE_PREVIOUSLY_RISEN
                ? "No <b>moonrise</b> this day. <b>Up</b> at day start!"
                : "No <b>moonrise</b> this day. <b>Down</b> at day start!";

        dataHolder.setData("dp_key_moon_rise", moonriseText);
        final Date moonSetTime = details.moon.end;
        String moonsetText;
        // The set line uses the same format. A superscript asterisk is appended only when a rise
        // time exists and the set time is before it; with no rise there is never an asterisk.
        moonsetText = moonSetTime != null
                ? new StringBuilder()
                .append(
                        String.format(Locale.US,
                                "At %s (<b>Azimuth</b> %5.1f)",
                                DateFormatter.formatTime(moonCross.end,
                                        formatTime,
                                        formatZone),
                                moonCross.setAzimuth)).
                append(null != moonRiseTime && moonSetTime.before(moonRiseTime) ? "<sup>*</sup>" : "")
                .toString()
                : moonCross.crossType == CrossType.NO_CHANGE_PREVIOUSLY_RISEN
                ? "No <b>moonset</b> this day. <b>Up</b> at day end!"
                : "No <b>moonset</b> this day. <b>Down</b> at day end!";
        dataHolder.setData("dp_key_moon_set", moonsetText);
        // "%3.1f" keeps one decimal, so an age of 12.345 shows "12.3 <b>day(s)</b>". An
        // illumination of 45.67 shows "45.7%", where "%%" is the escaped percent sign.
        dataHolder.setData("dp_key_moon_age",
                String.format(Locale.US, "%3.1f <b>day(s)</b>",
                        details.moon.age));
        dataHolder.setData("dp_key_moon_illumination",
                String.format(Locale.US, "%3.1f%%",
                        details.moon.illumination));

        // Single intervals go through formatSpan and lists of intervals through formatSpans; each
        // call yields the final HTML for its key.
        dataHolder.setData("dp_key_ra",
                formatter.formatSpan(details.rahuKalam));
        dataHolder.setData("dp_key_gu",
                formatter.formatSpan(details.gulikaKalam));
        dataHolder.setData("dp_key_ya",
                formatter.formatSpan(details.yamaganda));
        dataHolder.setData("dp_key_dr",
                formatter.formatSpans(details.durmuhurta));
        dataHolder.setData("dp_key_am",
                formatter.formatSpans(details.amritKalam));
        dataHolder.setData("dp_key_vy",
                formatter.formatSpans(details.varjyam));
        dataHolder.setData("dp_key_gnd",
                formatter.formatSpans(details.gandanta));

        dataHolder.setData("dp_key_ab",
                formatter.formatSpan(details.abhijit));
        dataHolder.setData("dp_key_vj",
                formatter.formatSpan(details.vijaya));
        dataHolder.setData("dp_key_br",
                formatter.formatSpan(details.brahmaMuhurta));
        dataHolder.setData("dp_key_gd",
                formatter.formatSpan(details.godhuli));
        dataHolder.setData("dp_key_ns",
                formatter.formatSpan(details.nishita));

        putPair(formatter.formatPair(tables.hora),
                "dp_key_ho_k", "dp_key_ho_v", dataHolder);
        putPair(formatter.formatPair(tables.choghadiya),
                "dp_key_ch_k", "dp_key_ch_v", dataHolder);
        putPair(formatter.formatPair(tables.gowri),
                "dp_key_gw_k", "dp_key_gw_v", dataHolder);
        putPair(formatter.formatPair(tables.prahara),
                "dp_key_prh_k", "dp_key_prh_v", dataHolder);
        dataHolder.setData("dp_key_tpower",
                formatter.formatTimeline(tables.taraPower));
        dataHolder.setData("dp_key_cpower",
                formatter.formatTimeline(tables.chandraPower));
        putPair(formatter.formatPair(tables.ascendantSigns),
                "dp_key_ascs_k", "dp_key_ascs_v", dataHolder);
        putPair(formatter.formatPair(tables.rahita),
                "dp_key_rahita_k", "dp_key_rahita_v", dataHolder);
        // pakshaBala passes an extra word and flag to formatPair, as dadimukham does below, while
        // the other pairs use its short form.
        putPair(formatter.formatPair(tables.pakshaBala, "at", false),
                "dp_key_pkb_k", "dp_key_pkb_v", dataHolder);
        // Each almanac window list is formatted by formatWindows into one value per key. The order
        // of these calls has no effect on display, which depends only on the ViewIdMap.
        dataHolder.setData("dp_key_sid",
                formatter.formatWindows(almanac.siddha));
        dataHolder.setData("dp_key_sar",
                formatter.formatWindows(almanac.sarvarthaSiddhi));
        dataHolder.setData("dp_key_amr",
                formatter.formatWindows(almanac.amritaSiddhi));
        dataHolder.setData("dp_key_dwi",
                formatter.formatWindows(almanac.dwipushkara));
        dataHolder.setData("dp_key_tri",
                formatter.formatWindows(almanac.tripushkara));
        dataHolder.setData("dp_key_mrt",
                formatter.formatWindows(almanac.mrityu));
        dataHolder.setData("dp_key_adh",
                formatter.formatWindows(almanac.adhama));
        dataHolder.setData("dp_key_dag",
                formatter.formatWindows(almanac.dagdha));
        dataHolder.setData("dp_key_yam",
                formatter.formatWindows(almanac.yamaghantaka));
        dataHolder.setData("dp_key_vish",
                formatter.formatWindows(almanac.visha));
        dataHolder.setData("dp_key_huth",
                formatter.formatWindows(almanac.hutashana));
        dataHolder.setData("dp_key_krak",
                formatter.formatWindows(almanac.krakacha));
        dataHolder.setData("dp_key_samv",
                formatter.formatWindows(almanac.samvartaka));
        dataHolder.setData("dp_key_ashu",
                formatter.formatWindows(almanac.ashubha));
        dataHolder.setData("dp_key_shba",
                formatter.formatWindows(almanac.shubhaAdi));
        dataHolder.setData("dp_key_shbm",
                formatter.formatWindows(almanac.shubhaMadhya));
        dataHolder.setData("dp_key_shob",
                formatter.formatWindows(almanac.shobhana));
        dataHolder.setData("dp_key_shri",
                formatter.formatWindows(almanac.shri));
        dataHolder.setData("dp_key_utpa",
                formatter.formatWindows(almanac.utpata));
        dataHolder.setData("dp_key_kana",
                formatter.formatWindows(almanac.kana));
        dataHolder.setData("dp_key_nash",
                formatter.formatWindows(almanac.nasha));
        dataHolder.setData("dp_key_suth",
                formatter.formatWindows(almanac.sutha));
        dataHolder.setData("dp_key_vina",
                formatter.formatWindows(almanac.vinasha));
        dataHolder.setData("dp_key_prado",
                formatter.formatWindows(almanac.pradosha));
        // pradoshaTime is already text in the almanac; a null value becomes the marker.
        text = almanac.pradoshaTime;
        dataHolder.setData("dp_key_prado_t", null != text ? text : "&#10045;");
        dataHolder.setData("dp_key_dagti",
                formatter.formatWindows(almanac.dagdhaTithi));
        dataHolder.setData("dp_key_amrti",
                formatter.formatWindows(almanac.amritaTithi));
        dataHolder.setData("dp_key_mrtna",
                formatter.formatWindows(almanac.mrityuNakshatra));
        dataHolder.setData("dp_key_sidna",
                formatter.formatWindows(almanac.siddhaNakshatra));


        putPair(formatter.formatPair(tables.dadimukham, "from", true),
                "dp_key_dadi_k", "dp_key_dadi_v", dataHolder);
        putPair(formatter.formatPair(tables.tamil),
                "dp_key_tamil_k", "dp_key_tamil_v", dataHolder);
        putPair(formatter.formatPair(tables.agniVasa),
                "dp_key_avas_k", "dp_key_avas_v", dataHolder);


        putPair(formatter.formatPair(tables.shanmukha),
                "dp_key_shna_k", "dp_key_shna_v", dataHolder);
        putPair(formatter.formatPair(tables.chandraVasa),
                "dp_key_cvas_k", "dp_key_cvas_v", dataHolder);


        // Ghati slots are zero-based in the formatter but one-based in the keys, so slot 0 fills
        // dp_key_gtp_1_k/_v and slot 8 fills dp_key_gtp_9_k/_v.
        putPair(formatter.formatGhatiSlot(0),
                "dp_key_gtp_1_k", "dp_key_gtp_1_v", dataHolder);
        putPair(formatter.formatGhatiSlot(1),
                "dp_key_gtp_2_k", "dp_key_gtp_2_v", dataHolder);
        putPair(formatter.formatGhatiSlot(2),
                "dp_key_gtp_3_k", "dp_key_gtp_3_v", dataHolder);
        putPair(formatter.formatGhatiSlot(3),
                "dp_key_gtp_4_k", "dp_key_gtp_4_v", dataHolder);
        putPair(formatter.formatGhatiSlot(4),
                "dp_key_gtp_5_k", "dp_key_gtp_5_v", dataHolder);
        putPair(formatter.formatGhatiSlot(5),
                "dp_key_gtp_6_k", "dp_key_gtp_6_v", dataHolder);
        putPair(formatter.formatGhatiSlot(6),
                "dp_key_gtp_7_k", "dp_key_gtp_7_v", dataHolder);
        putPair(formatter.formatGhatiSlot(7),
                "dp_key_gtp_8_k", "dp_key_gtp_8_v", dataHolder);
        putPair(formatter.formatGhatiSlot(8),
                "dp_key_gtp_9_k", "dp_key_gtp_9_v", dataHolder);
        // Slot titles follow the same mapping, slot 0 to dp_key_gtp_1_title through slot 8 to
        // dp_key_gtp_9_title.
        dataHolder.setData("dp_key_gtp_1_title",
                formatter.formatGhatiSlotTitle(0));
        dataHolder.setData("dp_key_gtp_2_title",
                formatter.formatGhatiSlotTitle(1));
        dataHolder.setData("dp_key_gtp_3_title",
                formatter.formatGhatiSlotTitle(2));
        dataHolder.setData("dp_key_gtp_4_title",
                formatter.formatGhatiSlotTitle(3));
        dataHolder.setData("dp_key_gtp_5_title",
                formatter.formatGhatiSlotTitle(4));
        dataHolder.setData("dp_key_gtp_6_title",
                formatter.formatGhatiSlotTitle(5));
        dataHolder.setData("dp_key_gtp_7_title",
                formatter.formatGhatiSlotTitle(6));
        dataHolder.setData("dp_key_gtp_8_title",
                formatter.formatGhatiSlotTitle(7));
        dataHolder.setData("dp_key_gtp_9_title",
                formatter.formatGhatiSlotTitle(8));


        putPair(formatter.formatPair(tables.goldKoshtika),
                "dp_key_gk_k", "dp_key_gk_v", dataHolder);
        // These two almanac strings are stored without marker substitution, so a null value is
        // passed straight to setData.
        dataHolder.setData("dp_key_gk_dt",
                almanac.goldKoshtikaDate);
        dataHolder.setData("dp_key_gk_dr",
                almanac.goldKoshtikaRange);
        putPair(formatter.formatPair(tables.goldKoshtikaVara),
                "dp_key_gk_va_k", "dp_key_gk_va_v", dataHolder);
        putPair(formatter.formatPair(tables.goldKoshtikaTithi),
                "dp_key_gk_ti_k", "dp_key_gk_ti_v", dataHolder);
        putPair(formatter.formatPair(tables.goldKoshtikaUpa),
                "dp_key_gk_up_k", "dp_key_gk_up_v", dataHolder);
        putPair(formatter.formatPair(tables.weekdayEvents),
                "dp_key_g_vr_k", "dp_key_g_vr_v", dataHolder);
        putPair(formatter.formatPair(tables.goldHora),
                "dp_key_g_hu_k", "dp_key_g_hu_v", dataHolder);


        // toString is called directly, so shoolDisha here and rahuVasa below must be non-null.
        dataHolder.setData("dp_key_shdi",
                "<b>" + almanac.shoolDisha.toString() + "</b>");

        dataHolder.setData("dp_key_rvas",
                "<b>" + almanac.rahuVasa.toString() + "</b>");

        putPair(formatter.formatPair(tables.kalaChakra),
                "dp_key_ksck_k", "dp_key_ksck_v", dataHolder);

        putPair(formatter.formatPair(tables.shivaVasa),
                "dp_key_svas_k", "dp_key_svas_v", dataHolder);

        putPair(formatter.formatPair(tables.bhadraVasa),
                "dp_key_bvas_k", "dp_key_bvas_v", dataHolder);

        // Entries 0 to 3 from details.getEntry map to keys dp_key_snd_1 to dp_key_snd_4.
        dataHolder.setData("dp_key_snd_1",
                formatter.formatSpan(details.getEntry(0)));
        dataHolder.setData("dp_key_snd_2",
                formatter.formatSpan(details.getEntry(1)));
        dataHolder.setData("dp_key_snd_3",
                formatter.formatSpan(details.getEntry(2)));
        dataHolder.setData("dp_key_snd_4",
                formatter.formatSpan(details.getEntry(3)));

        // The whole-span descriptions of the sun and moon crossings are added only in dpDate mode.
        if (dpDate) {
            dataHolder.setData("dp_key_sun_start",
                    formatter.describeSpan(details.sun));
            dataHolder.setData("dp_key_moon_start",
                    formatter.describeSpan(details.moon));

        }


        // setting and each of its five fields must be non-null here, because getDisplay is called
        // on every one of them.
        if (dpDate) {
            final Hemisphere dpHemi = setting.hemisphere;
            dataHolder.setData("dp_key_hemi", dpHemi.getDisplay());

            final EpAyana dpEpAyana = setting.ayana;
            dataHolder.setData("dp_key_ep_aya", dpEpAyana.getDisplay());

            final EventRule dpEventRule = setting.eventRule;
            dataHolder.setData("dp_key_evt_rule", dpEventRule.getDisplay());


            final DiscRule dpDiscRule = setting.discRule;
            dataHolder.setData("dp_key_disc_rule", dpDiscRule.getDisplay());

            final Manta dpManta = setting.manta;
            dataHolder.setData("dp_key_masa", dpManta.getDisplay());
        }
        return dataHolder;
    }

    /**
     * Turns each event into one display row, in the set's iteration order. Date, weekday and start
     * time are all formatted from the same event date in the given zone, with the patterns "dd
     * MMM", "EEE" and "h:mm a". Names are joined with "\n", and important names are wrapped in an
     * orange font tag; fillEventTable later turns each "\n" into a line break. Modded events get
     * "*" as their mod status, and all others get the empty string.
     */
    public static ArrayList<DisplayEventData> toDisplayEvents(final Set<Event> results,
                                                              final TimeZone timezone) {
        final ArrayList<DisplayEventData> rows = new ArrayList<>();
        for (final Event event : results) {
            final DisplayEventData row = new DisplayEventData();
            row.setDate(DateFormatter.formatTime(event.getDate(), "dd MMM", timezone));
            row.setDay(DateFormatter.formatTime(event.getDate(), "EEE", timezone));
            row.setFrom(DateFormatter.formatTime(event.getDate(), "h:mm a", timezone));
            row.setNote(event.getNote());
            row.setModStatus(event.isModded() ? "*" : "");
            final StringBuilder names = new StringBuilder();
            for (final EventInfo info : event.getEventInfoList()) {
                String name = info.getName();
                if (info.getImportant()) {
                    name = "<font color=\"#FF6C00\">" + name + "</font>";
                }
                names.append(name).append("\n");
            }
            // Removes the trailing newline left by the loop; an event with no infos keeps an empty
            // names string.
            if (names.length() > 0) {
                names.deleteCharAt(names.length() - 1);
            }
            row.setEventNames(names.toString());
            rows.add(row);
        }
        return rows;
    }

    /**
     * Sets text on each view listed in viewIdMap from dataHolder. A key is applied only when both
     * its view id and its text exist and the found view is a TextView; every other key is logged
     * as not set. Views whose ids are in scrollViews also have their parent's visibility synced
     * with the "&#10045;" marker. A null dataHolder sets nothing and logs one event.
     */
    public static void fillViews(final View frameView,
                                 final DisplayDataMap dataHolder,
                                 final ViewIdMap viewIdMap,
                                 final List<Integer> scrollViews) {
        if (null != dataHolder) {
            final HashMap<String, Integer> viewIds = viewIdMap.viewIds;
            // Iterating a copy of the key set means changes to viewIds during the loop do not
            // alter which keys are visited.
            for (final String key : new ArrayList<>(viewIds.keySet())) {
                // A null key gives a null id, which sends that key to the log below.
                final Integer viewId = null != key ? viewIds.get(key) : null;
                final String text = dataHolder.getData(key);
                if (text != null && viewId != null) {
                    final View view = frameView.findViewById(viewId);
                    if (scrollViews.contains(viewId)) {
                        // The marker is searched for in the raw HTML before parsing, so any value
                        // carrying "&#10045;" hides its parent row.
                        final boolean isNotAvailable = text.contains("&#10045;");
                        final ViewParent parent = view.getParent();
                        if (null != parent) {
                            // sync visibility
                            ((View) parent).setVisibility(isNotAvailable ? View.GONE : View.VISIBLE);
                        } else {
                            // A view that is not attached yet has no parent to update, so the flag
                            // is handed to a ParentVisibilityListener registered for attach-state
                            // changes.
                            view.addOnAttachStateChangeListener(
                                    new ParentVisibilityListener(isNotAvailable));
                        }

                    }
                    if (view instanceof TextView) {
                        final TextView textView = ((TextView) view);
                        final Spanned spanned = Html.fromHtml(text);
                        final SpannableString spannable = SpannableString.valueOf(spanned);
                        // The try covers only the font spans: any Throwable there is ignored, and
                        // the parsed text is still set below without the symbol typeface.
                        try {
                            // Fonts are applied only if at least one symbol is present. Each
                            // symbol is scanned for every occurrence, restarting one past the last
                            // hit. With a marker at positions 5 and 12, the search returns 5, then
                            // 12, then -1, so spans [5,6) and [12,13) get the symbol typeface. A
                            // one-character span fits both symbols because each entity's code
                            // point, 10045 and 9672, is below 65536 and so is one UTF-16 char.
                            final boolean containsSymbol =
                                    symbols.stream().anyMatch(new ContainsSpanPredicate(spannable));
                            if (containsSymbol) {
                                final ArrayList<Integer> positions = new ArrayList<>();
                                for (final Spanned symbol : symbols) {
                                    final ArrayList<Integer> indices = new ArrayList<>();
                                    int index = 0;
                                    while (index != -1) {
                                        index = TextUtils.indexOf(spannable, symbol, index);
                                        if (index != -1) {
                                            indices.add(index);
                                        } else {
                                            break;
                                        }
                                        index++;
                                    }
                                    positions.addAll(indices);
                                }
                                for (final Integer i : positions) {
                                    spannable.setSpan(TypefaceUtils.getSpan(UiHelper.getSymbolFont()),
                                            i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }catch (final Throwable t){
                        }

                        textView.setText(spannable);
                        // continue skips the error log for keys that were applied.
                        continue;
                    }
                }
                // Reached when the text or the id is missing, or when the view is not a TextView.
                ErrorLog.logEventWithParam("DS_pD_dS", "k",
                        UiHelper.getFormattedString(R.string.str_evt_data_not_set, text, viewId));
            }
        } else {
            // A null map logs this single event and leaves every view unchanged.
            ErrorLog.logEventWithParam("DS_pD", "k", "nDDM");
        }
    }

    /**
     * Rebuilds the TableLayout with id rId from scratch. It clears the table, optionally adds a
     * header row and its line, then adds one row per non-null entry with a separator line between
     * rows. showDate and doBullet are unboxed, so both must be non-null. showDate picks the row
     * layout with a bold date and the weekday in brackets; otherwise a simple layout is used and
     * the names are wrapped in bold.
     */
    public static void fillEventTable(final List<DisplayEventData> results,
                                      final LayoutInflater inflater,
                                      final int rId,
                                      View frameView,
                                      final Boolean showDate,
                                      final Boolean doBullet) {
        final TableLayout table = frameView.findViewById(rId);
        table.removeAllViews();
        if (doBullet) {
            final View row = inflater.inflate(R.layout.layout_event_item_row_header, null);
            TextView bullet = row.findViewById(R.id.id_event_item_row_bullet);
            android.graphics.Typeface symbolFont = UiHelper.getSymbolFont();
            // The symbol font is skipped in layout-editor preview and when UiHelper returns no
            // font, leaving the bullet in its default typeface.
            if (!bullet.isInEditMode() && null != symbolFont) {
                bullet.setTypeface(symbolFont);
            }
            table.addView(row);
            table.addView(inflater.inflate(R.layout.layout_event_item_row_header_line, null));
        }
        for (int i = 0; i < results.size(); i++) {
            final DisplayEventData data = results.get(i);
            if (null == data) {
                continue;
            }
            final View row = showDate
                    ? inflater.inflate(R.layout.layout_event_item_row, null)
                    : inflater.inflate(R.layout.layout_event_item_row_simple, null);
            if (showDate) {
                TextView bullet = row.findViewById(R.id.id_event_item_row_bullet);
                android.graphics.Typeface symbolFont = UiHelper.getSymbolFont();
                if (!bullet.isInEditMode() && null != symbolFont) {
                    bullet.setTypeface(symbolFont);
                }
                final TextView dateView = row.findViewById(R.id.id_event_item_row_date);
                dateView.setText(Html.fromHtml("<b>" + data.getDate() + "</b>" +
                        "<br/>" + "<small>(" + data.getDay() + ")" + "</small>" + "&nbsp;"));
            } else {
                TextView bullet = row.findViewById(R.id.id_event_item_row_bullet);
                android.graphics.Typeface symbolFont = UiHelper.getSymbolFont();
                if (!bullet.isInEditMode() && null != symbolFont) {
                    bullet.setTypeface(symbolFont);
                }
            }
            final TextView namesView = row.findViewById(R.id.id_event_item_row_names);
            final String names;
            {
                final String str = data.getEventNames();
                // Event-name markup works as follows: "[" opens an italic parenthesis, "]" closes
                // it with a trailing space, and each newline becomes a line break. For example,
                // "Name [note]\nOther" becomes "Name <i>(note)</i>&nbsp;<br/>Other".
                String html = str
                        .replace("[", "<i>(")
                        .replace("]", ")</i>" + "&nbsp;")
                        .replace("\n", "<br/>");
                final String note = data.getNote();
                String modded = data.getModStatus();
                // The mod marker is coloured orange only when the names end with a font tag, which
                // toDisplayEvents produces when the last name is important, and the status is not
                // empty.
                if (html.endsWith("</font>") && !"".equals(data.getModStatus())) {
                    modded = "<font color=\"#FF6C00\">" + modded + "</font>";
                }
                if (!showDate) {
                    html = "<b>" + html + "</b>";
                }
                // The mod marker and note are appended only when a note exists, so a modded event
                // with a null note shows no "*".
                if (null != note) {
                    html = html + "&nbsp;" + "<b>" + modded + "</b>"
                            + "<br/>"
                            + "<small><i>" + note + "</i></small>" + "&nbsp;";
                }
                names = html;
            }
            namesView.setText(Html.fromHtml(names));
            table.addView(row);
            // A separator follows every row except the one at the last index.
            if ((i + 1) != results.size()) {
                table.addView(inflater.inflate(R.layout.layout_event_item_row_line, null));
            }
        }
    }

    /**
     * Writes a pair's label and value under the two given keys. A null pair writes nothing to
     * either key.
     */
    public static void putPair(final HtmlPair value,
                               final String labelKey,
                               final String valueKey,
                               final DisplayDataMap dataHolder) {
        if (null != value) {
            dataHolder.setData(labelKey, value.label);
            dataHolder.setData(valueKey, value.value);
        }
    }
}
