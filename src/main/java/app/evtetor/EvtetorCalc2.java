/*
 * Turns one day's sun and moon longitudes, sunrise times and almanac data into labelled segment
 * timelines and event windows. buildEvtetor places each boundary by linear interpolation between
 * the day's start and end values and fills an EvtetorTables, finishing with
 * EvtetorCalc.fillEvtetorFields. collectBoundaries merges segment start times from those timelines
 * into sorted sets. populateDailyEvents then walks the sets to build combination timelines and to
 * add windows to the almanac's lists, so it must run after buildEvtetor. Ephemeris instances come
 * from acquireCalculator and go back through releaseCalculator, sharing a static queue when
 * poolEnabled is set.
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.Ayana;
import au.com.evnelia.epanchanga.core.model.CrossType;
import au.com.evnelia.epanchanga.core.model.DayComputation;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventSpan;
import au.com.evnelia.epanchanga.core.model.EventInfo;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.EventMetaDataList;
import au.com.evnelia.epanchanga.core.model.GtDayPart;
import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.core.model.LabelledSnapshot;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.Planet;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.core.model.RahitaPanchaka;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.core.model.Snapshot;
import au.com.evnelia.epanchanga.core.model.Window2;
import au.com.evnelia.libs.astrolib.exception.SwissephException;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;
import ephemeris.AscendantSearch;

import pooling.ObjectPool;
import app.holder.Triple;
import app.support.AppCallbacks;
import app.support.Selector;
import tuple.SnapshotValues;
import util.DateFormatter;
import util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Declared abstract and holds only static fields and methods, so every caller shares the same
 * pool, flags and maps.
 */
public abstract class EvtetorCalc2 {
    public static List eventList;
    public static Map cacheMap;
    /**
     * getEventNames reads the first EventMetaData of the EventMetaDataList stored under a string
     * key.
     */
    public static Map eventMetaMap;
    /** Cleared whenever the loader reads the data again. */
    public static boolean initialized;
    /**
     * Created lazily by initPool only while poolEnabled is set; its queue holds idle Ephemeris
     * instances and its lock guards their creation.
     */
    public static ObjectPool pool;
    /**
     * When false, acquireCalculator builds a new Ephemeris on every call and releaseCalculator
     * queues nothing.
     */
    public static boolean poolEnabled;

    // ═══════════════════════════════════════════════════════════════════
    // ── Pool lifecycle & low-level utilities ──
    // ═══════════════════════════════════════════════════════════════════

    public static Ephemeris acquireCalculator(){
        // Returns a queued Ephemeris when pooling is on and makes a new one in mode 1 when the
        // queue is empty. Each acquired instance is meant to go back through releaseCalculator so
        // later calls can reuse it. Instances that are never released are simply not reused.
        Ephemeris calculator;
        if(poolEnabled){
            initPool();
            ObjectPool objectPool=EvtetorCalc2.pool;
            ConcurrentLinkedQueue queue=objectPool.queue;
            // poll never blocks and returns null on an empty queue, so a busy pool grows by
            // creating instances instead of waiting.
            Object pooled=queue.poll();
            if(pooled==null){
                // Only construction happens under the pool lock; the new instance is handed
                // straight to the caller and enters the queue only when released.
                synchronized(objectPool.lock){
                    Ephemeris created=new Ephemeris();
                    pooled=created;
                    // Mode 1 is set here, at creation only; this code does not set the mode again
                    // when an instance is taken from the queue.
                    created.setMode(1);
                }
            }
            calculator=(Ephemeris) pooled;
        }else{
            calculator=new Ephemeris();
            calculator.setMode(1);
        }
        return calculator;
    }

    /**
     * With pooling off the instance is simply dropped. initPool runs first so the queue exists
     * even if a release comes before any acquire.
     */
    public static void releaseCalculator(Ephemeris calculator){
        if(poolEnabled){
            initPool();
            // The queue has no size limit, so every released instance is kept, and releasing the
            // same instance twice queues it twice.
            pool.queue.offer(calculator);
        }
    }

    /**
     * Synchronized on the class so two threads cannot both see a null pool and create two; once a
     * pool exists, later calls do nothing. Switching poolEnabled off later leaves the existing
     * pool in place.
     */
    public static synchronized void initPool(){
        if(pool==null&&poolEnabled){
            pool=new ObjectPool(new Object());
        }
    }

    /**
     * A trailing '@' marks a repeated event and is stripped from the name: "X@" gives name "X"
     * with repeated true, while "X" stays as is with false. Only one trailing '@' is removed, and
     * null input throws NullPointerException from endsWith.
     */
    public static EventInfo parseEventInfo(String input){
        boolean repeated=input.endsWith("@");

        return new EventInfo(repeated ? input.substring(0,input.length()-1) : input,repeated);
    }

    /**
     * Each element is cast to String, so a list holding any other type throws ClassCastException;
     * the output keeps the input order.
     */
    public static ArrayList parseEventInfoList(List inputList){
        ArrayList eventInfo=new ArrayList();
        for(Object e:inputList){
            eventInfo.add(parseEventInfo((String) e));
        }
        return eventInfo;
    }

    /**
     * Returns null when both longitudes fall in the same 30° sign. Otherwise it places a single
     * crossing by linear interpolation in sign units between dayStart and dayEnd. Example: 58° and
     * 61° give sign values 1.933 and 2.033, signs 1 and 2, and a crossing two thirds of the way
     * through the day.
     */
    public static LabelledSnapshot zodiacTransition(double startLon,double endLon,long dayStart,long dayEnd){
        double startSign=startLon/30.0;
        double endSign=endLon/30.0;
        // The cast binds before %, so the sign is the truncated quotient reduced mod 12; a
        // longitude of exactly 360 gives sign 0.
        int sign1=(int) startSign%12;
        int sign2=(int) endSign%12;
        if(sign1!=sign2){
            long transitTime;
            // A step into the next sign is measured forward from the start, and any other change
            // is measured back from the end. normalizeTo12 keeps the differences positive across
            // the 11→0 wrap: start 11.9 and end 0.1 give 0.1/0.2, so the crossing is at mid-day.
            if((sign1+1)%12==sign2){
                transitTime=(long) (normalizeTo12(sign2-startSign)/normalizeTo12(endSign-startSign)*(dayEnd-dayStart)+dayStart);
            }else{
                // Backward example: sign values 2.05 and 1.95 give signs 2 and 1, and dayEnd minus
                // 0.05/0.1 of the span, again mid-day.
                transitTime=(long) (dayEnd-normalizeTo12(sign1-endSign)/normalizeTo12(startSign-endSign)*(dayEnd-dayStart));
            }
            LabelledSnapshot labelledSnapshot=new LabelledSnapshot();
            Snapshot snapshot=labelledSnapshot.snapshot;
            snapshot.signBefore=sign1%12;
            // Title and subtitle come from the constants zodiac list at sign1 and sign2, which
            // range over 0..11.
            labelledSnapshot.title=(String) EvtetorCalc.constants.getZodiacList().get(sign1);
            snapshot.longitudeBefore=startLon;
            snapshot.signAfter=sign2%12;
            labelledSnapshot.subtitle=(String) EvtetorCalc.constants.getZodiacList().get(sign2);
            snapshot.longitudeAfter=endLon;
            snapshot.date=new Date(transitTime);
            return labelledSnapshot;
        }
        return null;
    }

    /**
     * Adds one cycle of 12 to a negative value. Values of 12 or more are returned unchanged, and a
     * value below -12 stays negative.
     */
    public static double normalizeTo12(double deg){
        return deg<0.0 ? deg+12.0 : deg;
    }

    /**
     * Returns true for a span that starts after the previous sunrise and ends before sunrise, or
     * that starts after sunrise and ends before the next sunrise. Returns false whenever any of the
     * three times is missing.
     */
    public static boolean isInWindow(long startTime,long endTime,DayComputation data){
        Long sunrise=data.sunrise;
        Long previousSunrise=data.previousSunrise;
        Long nextSunrise=data.nextSunrise;
        if(sunrise!=null&&previousSunrise!=null&&nextSunrise!=null){
            // Every comparison is strict, so a span that starts exactly at sunrise matches neither
            // branch: with sunrise at 06:00, a span from 06:00 to 07:00 returns false.
            if((startTime<sunrise&&(startTime>previousSunrise&&endTime<sunrise))||(startTime>sunrise&&(startTime>sunrise&&endTime<nextSunrise))){
                return true;
            }
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Evtetor builder ──
    // ═══════════════════════════════════════════════════════════════════

    public static Segment appendPlanetLine(StringBuilder outerBuf,StringBuilder innerBuf,Triple planetEntry,long start,long end){
        // Writes the triple's entry text and a small separator into outerBuf and the target name
        // in bold into innerBuf, each ending in <br/>. It then returns a Segment for the planet
        // over start..end. planetEntry must hold a String entry, a String target and a Planet
        // owner, which is the layout lookupGkPlanet builds.
        outerBuf.append((String) planetEntry.entry);
        outerBuf.append("<small>");
        outerBuf.append("&nbsp;&nbsp;");
        outerBuf.append("&nbsp;&nbsp;");
        outerBuf.append("&middot;");
        outerBuf.append("</small>");
        outerBuf.append("<br/>");
        String zodiacName=(String) planetEntry.target;
        innerBuf.append("&nbsp;&nbsp;");
        innerBuf.append("<small><b>");
        innerBuf.append(zodiacName);
        innerBuf.append("</b></small>");
        innerBuf.append("<br/>");
        String planetKey=((Planet) planetEntry.owner).name();
        // The display name is formatted from the enum name, while the raw enum name is kept for
        // the order lookup below.
        String planetLabel=DateFormatter.formatPlanetName(((Planet) planetEntry.owner).name());
        Segment segment=new Segment();
        segment.name=planetLabel;
        segment.startTime=start;
        segment.endTime=end;
        // fixedValue is -1 when the planet is not in the order list.
        segment.fixedValue=EvtetorCalc.constants.getGkPlanetOrder().indexOf(planetKey);
        return segment;
    }

    /**
     * Builds every day timeline from the day's start and end values in data.
     */
    public static EvtetorTables buildEvtetor(DayComputation data,Almanac almanac,Ephemeris calc){
        // The tables are filled one section at a time. Several later sections read earlier
        // results: paksha reads tithis, tara reads nakshatras, and the ayana and season sections
        // read the solar month timeline. The calc passed in is used for the ingress search and the
        // sun and moon sign pairs, and it is not released here.
        EvtetorTables tables=new EvtetorTables();
        // ── Nakshatra timeline (27 spans of 13°20') ──
        SegmentTimeline nakshatraTimeline=new SegmentTimeline();
        nakshatraTimeline.timeZone=data.calendarInfo.timeZone;

        long dayStart=data.startMillis;
        long dayEnd=data.endMillis;
        // Moon longitude is counted in units of 13.333333°, so the integer part is the nakshatra
        // index; for example, 100° gives 7.5, which is index 7.
        double startValue=data.moonStartLongitude/13.333333;
        double endValue=data.moonEndLongitude/13.333333;
        // Adding 27 keeps the end value above the start value when the count wraps past the last
        // nakshatra. This guarantees at least one loop pass, so lastNakshatra is non-null after the
        // loop.
        if(endValue<startValue)
            endValue+=27.0;

        // nakDiff is the day's motion in nakshatra units, and every boundary time is a linear
        // interpolation across it.
        double nakDiff=endValue-startValue;
        int nBegin=(int) startValue;
        int nEnd=(int) endValue;
        Segment lastNakshatra=null;
        // The loop runs over every index the day touches, including the last partial one, so a day
        // wholly inside one nakshatra yields one segment. Example: values 7.5 to 8.4 over 24 h
        // give index 7 from dayStart until (8−7.5)/0.9 of the day, about 13.3 h, and index 8 from
        // there to dayEnd.
        for(int i=nBegin;i<=nEnd;i++){
            // pos and next are the boundary times of index i and i+1. For the first index pos lies
            // before dayStart, so the segment start is clamped to dayStart, while isInWindow still
            // tests the unclamped times.
            long pos=(long) ((i-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            long next=(long) ((i+1-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            Segment seg=new Segment();
            if(i==nBegin)
                seg.startTime=dayStart;
            else
                seg.startTime=pos;
            // A span that starts after the previous sunrise and ends before sunrise, or lies between
            // sunrise and the next sunrise, is marked skipped. The skipped segment carries the
            // previous index. collectBoundaries ignores skipped segments' starts.
            boolean inWindow=isInWindow(pos,next,data);
            Integer baseIndex=inWindow ? Integer.valueOf(EventUtils.wrap27(i-1)) : null;
            seg.setSkipped(inWindow,baseIndex);
            seg.name=(String) EvtetorCalc.constants.getNakshatraList().get(EventUtils.wrap27(i));
            seg.baseValue=EventUtils.wrap27(i);
            // Each segment ends where the next one starts, so the timeline has no gaps; the final
            // end is set to dayEnd after the loop.
            if(lastNakshatra!=null)
                lastNakshatra.endTime=seg.startTime;
            nakshatraTimeline.addSegment(seg);
            lastNakshatra=seg;
        }
        lastNakshatra.endTime=dayEnd;
        nakshatraTimeline.start=dayStart;
        // minValue and maxValue hold fractional nakshatra values, not times, and maxValue may
        // include the added 27.
        nakshatraTimeline.minValue=startValue;
        nakshatraTimeline.end=dayEnd;
        nakshatraTimeline.maxValue=endValue;

        // ── Tithi timeline (elongation in 12° steps) ──
        SegmentTimeline tithiTimeline=new SegmentTimeline();
        tithiTimeline.timeZone=data.calendarInfo.timeZone;

        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        // These two values feed only the Udaya and Aparahna marking further down, not the tithi
        // boundary times.
        long sunrise=(data.sunrise!=null) ? data.sunrise : dayStart;
        long sunset=(data.sunset!=null) ? data.sunset : dayStart;

        double sunStart=data.sunStartLongitude;
        double sunEnd=data.sunEndLongitude;
        startValue=data.moonStartLongitude;
        endValue=data.moonEndLongitude;

        // Adding 360 to the moon when it trails the sun keeps the elongation within 0..360, and
        // dividing by 12 gives a tithi value from 0 to 30. Example: sun 350° and moon 10° give
        // (370−350)/12 ≈ 1.67, which is tithi index 1.
        startValue=(startValue<sunStart) ? startValue+360 : startValue;
        endValue=(endValue<sunEnd) ? endValue+360 : endValue;
        startValue=(startValue-sunStart)/12;
        endValue=(endValue-sunEnd)/12;
        // A drop means the count passed 30 back to 0 during the day; adding 30 keeps the values
        // increasing, which is why t can reach 30 or more below.
        if(endValue<startValue)
            endValue+=30.0;

        Segment lastTithi=null;
        nEnd=(int) endValue;
        nBegin=(int) startValue;
        double thithiDiff=endValue-startValue;

        for(int t=nBegin;t<=nEnd;t++){
            long start=(long) ((t-startValue)/thithiDiff*(dayEnd-dayStart)+dayStart);
            long end=(long) ((t+1-startValue)/thithiDiff*(dayEnd-dayStart)+dayStart);
            Segment segment=new Segment();
            if(t==nBegin){
                segment.startTime=dayStart;
            }else{
                segment.startTime=start;
            }

            boolean inWindow=isInWindow(start,end,data);

            Integer ordinalIndex;
            Integer skippedOrdinal;

            if(inWindow){
                int skippedIndex=t-1;
                // Java % keeps the sign of the dividend, so negative values get the modulus added
                // back. Since t starts at 0 or above, skippedIndex is negative only for t = 0,
                // which gives ordinal 14 and half marker 1.
                skippedOrdinal=skippedIndex<0 ? skippedIndex%15+15 : skippedIndex%15;
                ordinalIndex=(skippedIndex<0 ? skippedIndex%30+30 : skippedIndex%30)<15 ? 0 : 1;
            }else{
                ordinalIndex=null;
                skippedOrdinal=null;
            }
            int tithiIndex;
            if(t>=30){
                tithiIndex=t%30;
            }else{
                tithiIndex=t;
            }
            String tithiName=EvtetorCalc.constants.getTithiList()[tithiIndex%15];
            // Indexes 14 and 29 get fixed names, and every other index takes tithiList[index %
            // 15]. The array is read at index % 15 before that check, so it needs 15 entries.
            // Example: t = 31 gives index 1 and tithiList[1].
            segment.name=tithiIndex!=14&&tithiIndex!=29 ? tithiName : tithiIndex<15 ? "Purnima" : "Amavasya";
            // baseValue is the position within the half, from 0 to 14.
            segment.baseValue=t<0 ? t%15+15 : t%15;
            // fixedValue is 0 for t mod 30 in 0..14 and 1 for 15..29. The paksha banner and the
            // event loops read this half marker.
            segment.fixedValue=(t<0 ? t%30+30 : t%30)<15 ? 0 : 1;
            segment.setSkipped(inWindow,skippedOrdinal);
            if(inWindow&&ordinalIndex==null){
                throw new IllegalStateException("t_eSI_nPE");
            }
            // overrideValue carries the previous tithi's half marker on skipped segments and null
            // on all others.
            segment.overrideValue=ordinalIndex;
            if(lastTithi!=null){
                lastTithi.endTime=segment.startTime;
            }
            tithiTimeline.addSegment(segment);
            lastTithi=segment;
        }
        lastTithi.endTime=dayEnd;
        tithiTimeline.start=dayStart;
        tithiTimeline.minValue=startValue;
        tithiTimeline.end=dayEnd;
        tithiTimeline.maxValue=endValue;

        // Marks the tithi present at sunrise and the one prevailing over the fourth fifth of the day
        ArrayList thithiSegments=tithiTimeline.segments;
        // Splits sunrise to sunset into fifths and takes the fourth. For example, sunrise 06:00
        // and sunset 18:30 give 2.5 h fifths, so the window runs from 13:30 to 16:00. If either
        // time is missing, it falls back to dayStart.
        long dayLength=(sunset-sunrise)/5L;
        long from=3L*dayLength+sunrise;
        long to=dayLength*4L+sunrise;
        List<Double> durations=new ArrayList();
        for(Segment segment:(ArrayList<Segment>) thithiSegments){
            Long start=segment.startTime;
            Long end=segment.endTime;
            // A 100 ms window starting at sunrise is tested against each tithi segment through
            // DateFormatter.overlapRatio to find the segment present at sunrise.
            if(DateFormatter.overlapRatio(sunrise,sunrise+100L,start,end)>1.0){
                segment.appendNote("Udaya");
            }
            // One ratio is stored per segment, in timeline order, so a position in durations is
            // also a position in thithiSegments.
            durations.add(Double.valueOf(DateFormatter.overlapRatio(from,to,start,end)));
        }
        // indexOf returns the first match, so on a tie the earlier tithi is chosen.
        // Collections.max would throw on an empty list, but the tithi loop always adds at least
        // one segment.
        Segment chosen=(Segment) thithiSegments.get(durations.indexOf(Collections.max(durations)));
        // When the chosen segment already has a note, for instance Udaya from the check above,
        // that note is cleared instead of Aparahna being added.
        if(chosen.note!=null){
            chosen.note=null;
        }else{
            chosen.appendNote("Aparahna");
        }
        // Stored here, but the nakshatra timeline is still read further down by the tara section.
        tables.nakshatras=nakshatraTimeline;

        // ── Karana timeline (half-tithi boundaries) ──
        SegmentTimeline karanaTimeline=new SegmentTimeline();
        karanaTimeline.timeZone=data.calendarInfo.timeZone;

        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        sunStart=data.sunStartLongitude;
        sunEnd=data.sunEndLongitude;
        startValue=data.moonStartLongitude;
        endValue=data.moonEndLongitude;

        startValue=(startValue<sunStart) ? startValue+360 : startValue;
        endValue=(endValue<sunEnd) ? endValue+360 : endValue;
        startValue=(startValue-sunStart)/12;
        endValue=(endValue-sunEnd)/12;
        if(endValue<startValue)
            endValue+=30;
        // Rounds the tithi value down to a half step, since each karana spans half a tithi; 1.67
        // gives 1.5.
        double karanaBegin=(int) (startValue*2.0)/2.0;
        double karanaDiff=endValue-startValue;
        double karanaEnd=(int) (endValue*2.0)/2.0;
        // The first karana segment gets no baseValue or fixedValue, unlike the segments added in
        // the loop.
        Segment karanaSeg=new Segment();
        karanaSeg.startTime=dayStart;
        double karanaIndex;
        if(karanaBegin>=30.0){
            karanaIndex=karanaBegin%30.0;
        }else{
            karanaIndex=karanaBegin;
        }
        int karanaRow=(int) karanaIndex;
        // Column 0 is the first half of the tithi row and column 1 the second half; 1.5 gives row
        // 1, column 1.
        int karanaLookup=karanaBegin-(int) karanaBegin>=0.5 ? 1 : 0;
        karanaSeg.name=EvtetorCalc.constants.getKaranaTable()[karanaRow][karanaLookup];
        karanaTimeline.addSegment(karanaSeg);
        double half=karanaBegin+0.5;
        // Adds one karana start at each half step up to and including the last half reached during
        // the day. Example: values 1.67 to 2.6 give karanaEnd 2.5 and starts at 2.0 and 2.5, timed
        // at (2.0−1.67)/0.93 and (2.5−1.67)/0.93 of the day.
        while(half<=karanaEnd){
            long start=(long) ((half-startValue)/karanaDiff*(dayEnd-dayStart)+dayStart);
            double wrapped;
            if(half>=30.0){
                wrapped=half%30.0;
            }else{
                wrapped=half;
            }
            int halfIndex=(int) wrapped;
            Segment segment=new Segment();
            segment.startTime=start;
            // This is the same row as halfIndex; half values of 30 or more wrap, so rows stay
            // within 0..29.
            int tableRow=(int) (half>=30.0 ? half%30.0 : half);
            double fraction=half-(int) half;
            int tableColumn=fraction>=0.5 ? 1 : 0;
            segment.name=EvtetorCalc.constants.getKaranaTable()[tableRow][tableColumn];
            segment.baseValue=halfIndex;
            segment.fixedValue=fraction>=0.5 ? 1 : 0;
            // The previous segment ends where this one starts, and karanaSeg then moves on to the
            // new segment.
            karanaSeg.endTime=segment.startTime;
            karanaTimeline.addSegment(segment);
            half+=0.5;
            karanaSeg=segment;
        }
        karanaSeg.endTime=dayEnd;
        karanaTimeline.start=dayStart;
        karanaTimeline.end=dayEnd;
        karanaTimeline.minValue=startValue;
        karanaTimeline.maxValue=endValue;

        tables.karana=karanaTimeline;
        tables.tithis=tithiTimeline;

        // ── Paksha timeline ──
        SegmentTimeline pakshaTimeline=new SegmentTimeline();

        int segmentIndex=0;
        // At most one banner is added per half, in the order the halves first appear. Each banner
        // takes the start and end of the first tithi segment of its half, so a day spanning two
        // halves gets two banners.
        while(segmentIndex<tithiTimeline.getSegmentCount()){

            Segment thithiSegment;
            if(segmentIndex>=0&&segmentIndex<tithiTimeline.getSegmentCount()){
                thithiSegment=(Segment) tithiTimeline.segments.get(segmentIndex);
            }else{
                thithiSegment=null;
            }
            // A fixedValue of 0 is read as Shukla and any other value as Krishna.
            String label=(thithiSegment.fixedValue==0) ? "Shukla" : "Krishna";
            boolean exists=false;
            for(Segment banner:(ArrayList<Segment>) pakshaTimeline.segments){
                if(banner.name.equals(label)){
                    exists=true;
                    break;
                }
            }
            if(!exists){
                Segment pakshaSegment=new Segment();
                pakshaSegment.startTime=thithiSegment.startTime;
                pakshaSegment.endTime=thithiSegment.endTime;
                pakshaSegment.name=label;
                // baseValue and fixedValue are swapped relative to the tithi segment: baseValue
                // holds the half marker and fixedValue the tithi ordinal.
                pakshaSegment.baseValue=thithiSegment.fixedValue;
                pakshaSegment.fixedValue=thithiSegment.baseValue;
                pakshaTimeline.addSegment(pakshaSegment);
            }
            segmentIndex++;
        }
        // With a single banner, the segment is stretched over the whole tithi timeline.
        if(pakshaTimeline.segments.size()==1){
            Segment only=(Segment) pakshaTimeline.segments.get(0);
            only.startTime=tithiTimeline.start;
            only.endTime=tithiTimeline.end;
        }
        pakshaTimeline.start=tithiTimeline.start;
        pakshaTimeline.minValue=tithiTimeline.minValue;
        pakshaTimeline.end=tithiTimeline.end;
        pakshaTimeline.maxValue=tithiTimeline.maxValue;
        pakshaTimeline.timeZone=tithiTimeline.timeZone;
        tables.paksha=pakshaTimeline;

        // ── Yoga timeline (sum of longitudes over 27 divisions) ──
        SegmentTimeline yogaTimeline=new SegmentTimeline();
        yogaTimeline.timeZone=data.calendarInfo.timeZone;
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        // Sun and moon longitudes are summed, 360 is subtracted once when the sum is above it, and
        // the result is divided into 27 parts. Example: 200° + 190° = 390°, which becomes 30° and
        // value 2.25, index 2. A sum of exactly 360 is kept, gives 27, and maps to index 0 through
        // % 27.
        double startSum=data.sunStartLongitude+data.moonStartLongitude;
        startValue=((startSum>360) ? startSum-360 : startSum)/13.333333d;
        double endSum=data.sunEndLongitude+data.moonEndLongitude;
        endValue=((endSum>360) ? endSum-360 : endSum)/13.333333d;
        if(endValue<startValue)
            endValue+=27;
        nakDiff=endValue-startValue;
        nBegin=(int) startValue;
        nEnd=(int) endValue;
        Segment lastYoga=null;
        for(int q=nBegin;q<=nEnd;q++){
            long pos=(long) ((q-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            long next=(long) ((q+1-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            Segment yogaSeg=new Segment();
            if(q==nBegin)
                yogaSeg.startTime=dayStart;
            else
                yogaSeg.startTime=pos;
            boolean inWindow=isInWindow(pos,next,data);
            Integer baseIndex;
            if(inWindow){
                int previous=q-1;
                // The skipped index is the previous yoga, wrapped into 0..26 in the same way as
                // the name index below.
                baseIndex=previous<0 ? previous%27+27 : previous%27;
            }else{
                baseIndex=null;
            }
            yogaSeg.setSkipped(inWindow,baseIndex);
            yogaSeg.name=EvtetorCalc.constants.getYogaList()[q<0 ? q%27+27 : q%27];
            yogaSeg.baseValue=q<0 ? q%27+27 : q%27;
            if(lastYoga!=null)
                lastYoga.endTime=yogaSeg.startTime;
            yogaTimeline.addSegment(yogaSeg);
            lastYoga=yogaSeg;
        }
        lastYoga.endTime=dayEnd;
        yogaTimeline.start=dayStart;
        yogaTimeline.minValue=startValue;
        yogaTimeline.end=dayEnd;
        yogaTimeline.maxValue=endValue;
        tables.yogas=yogaTimeline;

        // ── Nakshatras at positions 2, 4, 6, 8 and 9 of the nine-fold count from each day nakshatra ──
        SegmentTimeline taraTimeline=new SegmentTimeline();
        for(int i=0;i<nakshatraTimeline.getSegmentCount();i++){
            Segment nakSegment;
            if(i>=0&&i<nakshatraTimeline.getSegmentCount()){
                nakSegment=(Segment) nakshatraTimeline.segments.get(i);
            }else{
                nakSegment=null;
            }
            String nakName=nakSegment.name;
            // The index is found by name, so it depends on the names in the nakshatra list being
            // distinct.
            int nakIdx=EvtetorCalc.constants.getNakshatraList().indexOf(nakName);
            List taraNames=new ArrayList();
            for(int j=0;j<EvtetorCalc.constants.getNakshatraList().size();j++){
                // For each nakshatra j, nakIdx − j is wrapped into 0..26, and its place in the
                // nine-count is that value % 9 + 1. Example: day nakshatra 5 and j = 2 give 3 and
                // position 4, so j is listed.
                int nakStartIdx=nakIdx-j;
                if(nakStartIdx<0){
                    nakStartIdx+=27;
                }
                int loopPos=nakStartIdx%9+1;
                if((loopPos==2)||(loopPos==4)||(loopPos==6)||(loopPos==8)||(loopPos==9)){
                    taraNames.add((String) EvtetorCalc.constants.getNakshatraList().get(j));
                }
            }
            Segment taraSegment=new Segment();
            taraSegment.startTime=nakSegment.startTime;
            taraSegment.endTime=nakSegment.endTime;

            // Every segment after the first starts with a line break before the joined names.
            taraSegment.name=(i==0 ? "" : "<br/>")+DateFormatter.joinNames(taraNames);
            taraTimeline.addSegment(taraSegment);
        }
        taraTimeline.start=nakshatraTimeline.start;
        taraTimeline.minValue=nakshatraTimeline.minValue;
        taraTimeline.end=nakshatraTimeline.end;
        taraTimeline.maxValue=nakshatraTimeline.maxValue;
        taraTimeline.timeZone=nakshatraTimeline.timeZone;
        tables.taraPower=taraTimeline;

        // ── Sun sign ingress timeline ──
        SegmentTimeline zodiacTimeline=new SegmentTimeline();
        zodiacTimeline.timeZone=data.calendarInfo.timeZone;
        zodiacTimeline.start=data.startMillis;
        zodiacTimeline.end=data.endMillis;

        JulianDay startJd=data.startJd;
        JulianDay endJd=data.endJd;
        LocationInfo calendarInfo=data.calendarInfo;
        Position position=calendarInfo.position;
        EpAyana ayana=calendarInfo.ayana;
        HashMap crossings;
        // The ingress search runs under the EvtetorCalc class lock, so it never overlaps other
        // code that locks the same class. If SwissephException is thrown, the crossings found so
        // far are kept.
        synchronized(EvtetorCalc.class){
            crossings=new HashMap();
            try{
                // The sidereal value at the start is stored at the start time, so the first sign
                // segment covers the sign held at dayStart.
                double startAscendant=EvtetorCalc.getSiderealLongitude(calc,startJd,position,ayana);
                long startTimeMillis=startJd.toDate().getTime();
                // Rounds to the nearest whole second, half away from zero: 1234567 ms becomes
                // 1235000, and −1500 becomes −2000 because integer division truncates.
                startTimeMillis=((startTimeMillis)<0) ? (startTimeMillis-=500)/1000 : (startTimeMillis+=500)/1000;
                startTimeMillis*=1000L;
                crossings.put(new Date(startTimeMillis),startAscendant);
                double lat=position.latitude;
                double lon=position.longitude;
                int flag=EvtetorCalc.ayanaFlag(ayana);
                AscendantSearch search=new AscendantSearch(calc,lat,lon,flag,startAscendant);
                // Finds the next multiple of 30 above the value, e.g. 47° gives 60°. A value that
                // is already on a boundary targets the one 30° further.
                double nextBoundary=EvtetorCalc.normalizeDegrees(startAscendant-startAscendant%30.0+30.0);
                double crossingJd=DateFormatter.roundValue(startJd.jd);
                double lastJd=DateFormatter.roundValue(endJd.jd);
                // The search window runs one day past the end, so a crossing just after lastJd can
                // be found, and that crossing ends the loop.
                double crossSearchEnd=lastJd+1;
                while(true){
                    double target=nextBoundary;
                    // When the search's rollover flag is set, the target is wrapped into 0..360
                    // before use.
                    if(search.rollover){
                        while(target<0){
                            target+=360;
                        }
                        target%=360;
                    }
                    search.offset=target;
                    crossingJd=calc.getTransitUT(search,crossingJd,crossSearchEnd);
                    crossingJd=DateFormatter.roundValue(crossingJd);
                    // The loop stops at the first crossing after the day's end; a crossing equal
                    // to lastJd after rounding is still stored.
                    if(crossingJd>lastJd){
                        break;
                    }
                    // The map is keyed by date, so two crossings that round to the same time keep
                    // only the later boundary.
                    crossings.put(JulianDay.toDate(crossingJd),nextBoundary);
                    // Each stored crossing is the next 30° boundary after the previous one.
                    nextBoundary=EvtetorCalc.normalizeDegrees(nextBoundary+30);
                }
            }catch(SwissephException ignored){
            }
        }

        Set crossingTimes=crossings.keySet();
        Segment lastSign=null;
        // A TreeSet copy sorts the dates, because the HashMap keeps no order.
        for(Date key:(TreeSet<Date>) new TreeSet(crossingTimes)){
            Segment signSegment=new Segment();
            // The stored value is a longitude such as 60.0, which gives sign 2; the start entry
            // gives its own truncated sign.
            int sign=(int) ((Double) crossings.get(key)/30.0);
            signSegment.name=(String) EvtetorCalc.constants.getZodiacList().get(sign);
            Long crossMillis=signSegment.startTime=key.getTime();
            signSegment.baseValue=sign;
            if(lastSign!=null)
                lastSign.endTime=crossMillis;
            zodiacTimeline.addSegment(signSegment);
            lastSign=signSegment;
        }
        lastSign.endTime=data.endMillis;
        tables.ascendantSigns=zodiacTimeline;
        tables.pakshaBala=EventUtils.buildZodiacTimeline(data,calc);

        // ── Vaara timeline (previous weekday until sunrise, then the current one) ──
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        int weekday=almanac.weekday;
        int previousWeekday;
        // Weekdays run from 1 to 7, so the day before 1 wraps to 7. The vaara list is indexed from
        // 0, hence the −1 below.
        if(weekday==1){
            previousWeekday=7;
        }else{
            previousWeekday=weekday-1;
        }
        SegmentTimeline vaaraTimeline=new SegmentTimeline();
        vaaraTimeline.timeZone=data.calendarInfo.timeZone;
        vaaraTimeline.start=dayStart;
        vaaraTimeline.end=dayEnd;
        vaaraTimeline.minValue=(double) previousWeekday;
        vaaraTimeline.maxValue=(double) weekday;
        // Without a sunrise, the first segment has zero length and the current weekday covers the
        // whole day.
        Long sunriseMillis=(data.sunrise==null) ? dayStart : data.sunrise.longValue();
        Segment vaaraSegment=new Segment();
        vaaraSegment.startTime=dayStart;
        vaaraSegment.endTime=sunriseMillis;
        vaaraSegment.baseValue=previousWeekday;
        vaaraSegment.name=EvtetorCalc.constants.getVaaraList()[previousWeekday-1];
        vaaraTimeline.addSegment(vaaraSegment);
        vaaraSegment=new Segment();
        vaaraSegment.startTime=sunriseMillis;
        vaaraSegment.endTime=dayEnd;
        vaaraSegment.baseValue=weekday;
        vaaraSegment.name=EvtetorCalc.constants.getVaaraList()[weekday-1];
        vaaraTimeline.addSegment(vaaraSegment);
        tables.weekdays=vaaraTimeline;

        // ── Sunrise sign timeline (signs at the previous sunrise and at sunrise) ──
        Long splitTime=data.sunrise;
        JulianDay sunriseJd=data.startJd;
        // With no sunrise, the later sign pair is computed at the day start and the split point
        // moves there.
        if(data.sunriseJulian!=null){
            sunriseJd=data.sunriseJulian;
        }else{
            sunriseJd=data.startJd;
            splitTime=data.startMillis;
        }
        Long previousSunrise=data.previousSunrise;
        // With no previous sunrise, the earlier pair is taken at the local midnight of dayEnd.
        long previousSunriseMillis=(previousSunrise==null) ? DateFormatter.getDayStart(data.dayEnd,data.calendarInfo.timeZone).getTime() : previousSunrise;
        JulianDay previousSunriseJd=DateFormatter.toJulianDay(new Date(previousSunriseMillis));
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        ayana=data.calendarInfo.ayana;
        SegmentTimeline lunarMonths=new SegmentTimeline();
        lunarMonths.start=dayStart;
        lunarMonths.end=dayEnd;
        lunarMonths.timeZone=data.calendarInfo.timeZone;
        // The earlier pair is taken at the previous sunrise and the later pair at sunrise; both
        // lookups use the calc passed in.
        int[] monthSigns=EvtetorCalc.getSunMoonRasi(ayana,previousSunriseJd,calc);
        IntArrayKey earlierMonth=new IntArrayKey(monthSigns);
        monthSigns=EvtetorCalc.getSunMoonRasi(ayana,sunriseJd,calc);
        IntArrayKey laterMonth=new IntArrayKey(monthSigns);
        // If both pairs are equal, one segment covers the whole day. Otherwise the day is split at
        // splitTime.
        IntArrayKey[] months=earlierMonth.equals(laterMonth) ? new IntArrayKey[]{laterMonth}
                : new IntArrayKey[]{earlierMonth,laterMonth};

        if(months.length==2){
            lunarMonths.addSegment(toSegment(months[0],dayStart,splitTime));
            lunarMonths.addSegment(toSegment(months[1],splitTime,dayEnd));
        }else{
            lunarMonths.addSegment(toSegment(months[0],dayStart,dayEnd));
        }
        tables.amantaMonth=lunarMonths;
        // The season timeline is derived from the months just built, so it must come after them.
        tables.amantaSeason=toSeasonSegments(lunarMonths,data);

        lunarMonths=new SegmentTimeline();
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        ayana=data.calendarInfo.ayana;
        lunarMonths.start=dayStart;
        lunarMonths.end=dayEnd;
        lunarMonths.timeZone=data.calendarInfo.timeZone;

        // getDayDirection gives 0 when the moon is 180° or more ahead of the sun, and that is read
        // as Krishna.
        int direction=getDayDirection(ayana,previousSunriseJd,calc);
        String paksha=(direction==0) ? "Krishna" : "Shukla";
        earlierMonth=computePurnimantaMonth(paksha,previousSunriseJd,calc,ayana);
        direction=getDayDirection(ayana,sunriseJd,calc);
        paksha=(direction==0) ? "Krishna" : "Shukla";
        laterMonth=computePurnimantaMonth(paksha,sunriseJd,calc,ayana);
        months=earlierMonth.equals(laterMonth) ? new IntArrayKey[]{laterMonth}
                : new IntArrayKey[]{earlierMonth,laterMonth};
        if(months.length==2){
            lunarMonths.addSegment(toSegment(months[0],dayStart,splitTime));
            lunarMonths.addSegment(toSegment(months[1],splitTime,dayEnd));
        }else{
            lunarMonths.addSegment(toSegment(months[0],dayStart,dayEnd));
        }
        tables.purnimantaMonth=lunarMonths;

        tables.purnimantaSeason=toSeasonSegments(lunarMonths,data);

        // ── Solar month timeline ──
        LocationInfo monthInfo=data.calendarInfo;
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        TimeZone tz=monthInfo.timeZone;
        Set signSet=new LinkedHashSet();
        // Starts from the sun's sign in data.sunPosition, which is used when no change falls
        // within the day.
        signSet.add((int) (data.sunPosition[0]/30.0));
        Date date=new Date(data.startMillis);
        double longitudeBefore=data.sunStartLongitude;
        double longitudeAfter;
        LabelledSnapshot sunTransition=(LabelledSnapshot) almanac.transitions.get(Planet.SUN);
        if(sunTransition!=null){
            Snapshot snap=sunTransition.snapshot;
            Date adjusted=EventUtils.getAdjustedEventTime(snap.date,calc,monthInfo);
            long time=adjusted.getTime();
            // Only a change whose adjusted time falls within the day is used.
            if(dayStart<=time&&dayEnd>=time){
                // The LinkedHashSet keeps insertion order, so signs[0] is the sign before the
                // change. If both signs are equal, the set holds one value and one segment covers
                // the day.
                signSet.clear();
                signSet.add(snap.signBefore);
                signSet.add(snap.signAfter);
                longitudeBefore=snap.longitudeBefore;
                longitudeAfter=snap.longitudeAfter;
                date=adjusted;
            }else{
                // Without an in-day change, the year step below sees the same longitude on both
                // sides.
                longitudeAfter=longitudeBefore;
            }
        }else{
            longitudeAfter=longitudeBefore;
        }
        Integer[] signs=(Integer[]) signSet.toArray(new Integer[0]);
        SegmentTimeline monthTimeline=new SegmentTimeline();
        monthTimeline.start=dayStart;
        monthTimeline.end=dayEnd;
        monthTimeline.timeZone=tz;
        if(signs.length>1){
            long time=date.getTime();
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(signs[0],dayStart,time));
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(signs[1],time,dayEnd));
        }else{
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(signs[0],dayStart,dayEnd));
        }
        tables.monthDetail=monthTimeline;

        // ── Ayana timeline ──
        Hemisphere hemisphere=data.calendarInfo.hemisphere;
        ArrayList segments=monthTimeline.segments;
        Segment firstMonth=(Segment) segments.get(0);
        int firstSign=firstMonth.baseValue;
        // Signs 3 to 8 are read as Dakshinayana and the others as Uttarayana; Ayana.flip swaps
        // them for the southern hemisphere.
        Ayana firstAyana=firstSign<9&&firstSign>=3 ? Ayana.DAKSHINAYANA : Ayana.UTTARAYANA;
        if(hemisphere==Hemisphere.SOUTHERN){
            firstAyana=Ayana.flip(firstAyana);
        }
        SegmentTimeline timeline=new SegmentTimeline();
        timeline.start=monthTimeline.start;
        timeline.end=monthTimeline.end;
        timeline.timeZone=monthTimeline.timeZone;
        timeline.addSegment(new Segment(firstAyana.getAyanaDisplay(),firstMonth.startTime,firstMonth.endTime));

        if(segments.size()>1){
            Segment secondMonth=(Segment) segments.get(1);
            int secondSign=secondMonth.baseValue;
            Ayana secondAyana=secondSign<9&&secondSign>=3 ? Ayana.DAKSHINAYANA : Ayana.UTTARAYANA;
            if(hemisphere==Hemisphere.SOUTHERN){
                secondAyana=Ayana.flip(secondAyana);
            }
            // A second segment is added only when the ayana differs; otherwise only the first
            // month's segment times are used.
            if(firstAyana!=secondAyana){
                timeline.addSegment(new Segment(secondAyana.getAyanaDisplay(),secondMonth.startTime,secondMonth.endTime));
            }
        }
        tables.ayana=timeline;

        // ── Season timeline ──
        hemisphere=data.calendarInfo.hemisphere;
        firstMonth=(Segment) segments.get(0);
        firstSign=firstMonth.baseValue;
        // The season index is sign/2, shifted by 3 in the southern hemisphere and taken mod 6.
        // Example: sign 5 gives 2 in the north and 5 in the south.
        String firstSeason=(String) EvtetorCalc.constants.getSeasonNameList().get((firstSign/2+(hemisphere==Hemisphere.SOUTHERN ? 3 : 0))%6);
        timeline=new SegmentTimeline();
        timeline.start=monthTimeline.start;
        timeline.end=monthTimeline.end;
        timeline.timeZone=monthTimeline.timeZone;
        timeline.addSegment(new Segment(firstSeason,firstMonth.startTime,firstMonth.endTime));

        if(segments.size()>1){
            Segment secondMonth=(Segment) segments.get(1);
            int secondSign=secondMonth.baseValue;
            String secondSeason=(String) EvtetorCalc.constants.getSeasonNameList().get((secondSign/2+(hemisphere==Hemisphere.SOUTHERN ? 3 : 0))%6);
            if(!firstSeason.equals(secondSeason)){
                timeline.addSegment(new Segment(secondSeason,secondMonth.startTime,secondMonth.endTime));
            }
        }
        tables.seasonDetail=timeline;

        // ── Year timeline around the solar month change ──
        JulianDay beforeChange=DateFormatter.toJulianDay(new Date(date.getTime()+-1000L));
        JulianDay afterChange=DateFormatter.toJulianDay(new Date(date.getTime()+1000L));
        JulianDay[] changeJds={beforeChange,afterChange};
        double[] longitudes=new double[]{longitudeBefore,longitudeAfter};
        Long yearStart=dayStart;
        Long yearEnd=dayEnd;

        // Each year takes the Julian day minus a fixed epoch, divides it by a year length,
        // subtracts the longitude's fraction of a circle, then rounds and offsets. The year
        // changes only when the two sides round differently.
        int year1=(int) (Math.round((changeJds[0].jd-588465.5)/365.25636-longitudes[0]/360.0)-3044L);
        int year2=(int) (Math.round((changeJds[1].jd-588465.5)/365.25636-longitudes[1]/360.0)-3044L);
        SegmentTimeline yearTimeline=new SegmentTimeline();
        yearTimeline.start=yearStart;
        yearTimeline.end=yearEnd;
        yearTimeline.timeZone=tz;

        // On a year change, the split falls at the solar month change time.
        if(year1!=year2){
            long mid=date.getTime();
            yearTimeline.addSegment(EvtetorCalc.createPeriod(year1,year1+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(year1),dayStart,mid));
            yearTimeline.addSegment(EvtetorCalc.createPeriod(year2,year2+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(year2),mid,dayEnd));
        }else{
            Segment yearSegment=new Segment();
            yearSegment.name=year1+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(year1);
            yearSegment.baseValue=year1;
            yearSegment.startTime=yearStart;
            yearSegment.endTime=yearEnd;
            yearTimeline.addSegment(yearSegment);
        }
        tables.vikramaSamvat=yearTimeline;

        // ── Saka year timeline ──
        dayStart=data.startMillis;
        dayEnd=data.endMillis;
        tz=data.calendarInfo.timeZone;
        Long rise=data.sunrise;
        Long previousRise=data.previousSunrise;
        SegmentTimeline sakaTimeline=new SegmentTimeline();
        sakaTimeline.start=dayStart;
        sakaTimeline.end=dayEnd;
        sakaTimeline.timeZone=tz;

        // previousYear is the Saka year at the previous sunrise (or at dayEnd if there is none),
        // and year the year at sunrise (or dayStart). A split, when needed, falls at sunrise.
        // Negative years add no segment, so the timeline can be empty.
        int previousYear=(previousRise!=null) ? EvtetorCalc.getSakaYear(previousRise,tz) : EvtetorCalc.getSakaYear(data.dayEnd.getTime(),tz);

        int year=(rise!=null) ? EvtetorCalc.getSakaYear(rise,tz) : EvtetorCalc.getSakaYear(dayStart,tz);

        if(previousYear!=year){
            long mid=(rise==null) ? dayStart : rise;
            if(previousYear>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(previousYear,previousYear+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(previousYear),dayStart,mid));
            }
            if(year>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(year,year+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(year),mid,dayEnd));
            }
        }else{
            if(year>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(year,(year+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(year)),dayStart,dayEnd));
            }
        }
        tables.sakaSamvat=sakaTimeline;
        // Runs last, after every table field above has been set.
        EvtetorCalc.fillEvtetorFields(tables,data,almanac);
        return tables;
    }

    public static Snapshot getMoonDetails(Almanac almanac,DayComputation data){
        // The almanac's own snapshot object is returned when one exists, so changes to it reach
        // the almanac entry.
        LabelledSnapshot labelledSnapshot=(LabelledSnapshot) almanac.transitions.get(Planet.MOON);
        Snapshot snapshot=(labelledSnapshot!=null) ? labelledSnapshot.snapshot : null;
        // Without a moon entry, a fallback snapshot uses data.moonSign for both sign fields and date
        // as the time.
        if(snapshot==null){
            snapshot=new Snapshot();
            snapshot.signAfter=snapshot.signBefore=data.moonSign;
            snapshot.date=data.date;
        }
        return snapshot;
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Boundary collection ──
    // ═══════════════════════════════════════════════════════════════════
    public static TreeSet<Long> collectBoundaries(Long startTime,Long endTime,SegmentTimeline weekdays,SegmentTimeline tithis,SegmentTimeline nakshatras,SegmentTimeline signs){
        // startTime always enters the set, endTime never does, and only starts strictly inside the
        // range are added. Skipped tithi and nakshatra segments are left out, while all weekday
        // and sign starts are used. Any timeline may be null, and the TreeSet sorts the times and
        // drops duplicates.
        TreeSet<Long> points=new TreeSet();
        points.add(startTime);
        if(weekdays!=null){
            for(Segment segment:(ArrayList<Segment>) weekdays.segments){
                if(isStrictlyBetween(startTime,endTime,segment.startTime)){
                    points.add(segment.startTime);
                }
            }
        }
        if(tithis!=null){
            for(Segment segment:(ArrayList<Segment>) tithis.segments){
                if(!segment.skipped&&isStrictlyBetween(startTime,endTime,segment.startTime)){
                    points.add(segment.startTime);
                }
            }
        }
        if(nakshatras!=null){
            for(Segment segment:(ArrayList<Segment>) nakshatras.segments){
                if(!segment.skipped&&isStrictlyBetween(startTime,endTime,segment.startTime)){
                    points.add(segment.startTime);
                }
            }
        }
        if(signs!=null){
            for(Segment segment:(ArrayList<Segment>) signs.segments){
                if(isStrictlyBetween(startTime,endTime,segment.startTime)){
                    points.add(segment.startTime);
                }
            }
        }

        return points;
    }

    /**
     * Both bounds are exclusive, and unboxing throws if any argument is null.
     */
    public static boolean isStrictlyBetween(Long startTime,Long endTime,Long time){
        return time<endTime&&time>startTime;
    }

    /**
     * Needs tables filled by buildEvtetor and time sets such as collectBoundaries produces. Builds
     * the rahita and anandadi timelines, then scans the weekday/tithi, weekday/nakshatra and
     * combined sets, adding windows to the almanac's lists. Each window comes from intersecting
     * the matching segments, clipped to the nakshatra timeline's range.
     */
    public static void populateDailyEvents(EvtetorTables tables,Almanac almanac,TreeSet<Long> allBoundaries,TreeSet<Long> withoutSigns,TreeSet<Long> weekdayNakshatra,TreeSet<Long> weekdayTithi){
        SegmentTimeline weekdays=tables.weekdays;
        SegmentTimeline tithis=tables.tithis;
        SegmentTimeline nakshatras=tables.nakshatras;
        SegmentTimeline ascendantSigns=tables.ascendantSigns;
        // The rahita timeline spans the tithi timeline's range.
        Long startTime=tithis.start;

        Long endTime=tithis.end;
        SegmentTimeline timeline=new SegmentTimeline();
        Segment lastSegment=null;
        timeline.start=startTime;

        timeline.end=endTime;
        timeline.timeZone=tithis.timeZone;

        for(Long time:allBoundaries){
            SnapshotValues state
                    =EventUtils.buildSnapshot(time,weekdays,tithis,nakshatras,ascendantSigns);

            if(state==null){
                throw new IllegalStateException("TLRh_nPE");
            }

            // The sum is weekday index, plus tithi index + 1, nakshatra index + 1 and sign index +
            // 1, taken mod 9. Example: weekday 2, tithi 4, nakshatra 10 and sign 3 give 2 + 5 + 11
            // + 4 = 22, which is index 4.
            int weekdaySum=(Integer) state.weekdayIndex;
            int tithiSum=((Integer) state.tithiIndex).intValue()+1+weekdaySum;
            int nakshatraSum=((Integer) state.nakshatraIndex).intValue()+1+tithiSum;
            int rahitaIndex=(((Integer) state.signIndex).intValue()+1+nakshatraSum)%9;

            RahitaPanchaka rahita=RahitaPanchaka.fromIndex(rahitaIndex);

            Segment rahitaSegment=new Segment();

            // Only Shubha is shown with &plus;; every other value gets &minus;.
            rahitaSegment.name=rahita.name()+" <small>"+((rahita==RahitaPanchaka.Shubha) ? "&plus;" : "&minus;")+"</small>";

            rahitaSegment.startTime=time;
            rahitaSegment.baseValue=rahitaIndex;
            rahitaSegment.fixedValue=rahita.ordinal();
            if(lastSegment!=null){
                lastSegment.endTime=rahitaSegment.startTime;
            }
            timeline.addSegment(rahitaSegment);
            lastSegment=rahitaSegment;
        }

        // Throws NullPointerException when allBoundaries is empty, so the set must hold at least
        // one time; collectBoundaries always adds startTime.
        lastSegment.endTime=endTime;
        tables.rahita=timeline;

        // ── Anandadi yoga ──
        timeline=new SegmentTimeline();
        timeline.start=nakshatras.start;
        timeline.end=nakshatras.end;
        timeline.timeZone=nakshatras.timeZone;
        SegmentTimeline tamilTimeline=new SegmentTimeline();
        tamilTimeline.start=nakshatras.start;
        tamilTimeline.end=nakshatras.end;
        tamilTimeline.timeZone=nakshatras.timeZone;

        Segment lastTamil=null;
        lastSegment=null;
        // Times for which no snapshot can be built are skipped without adding a segment.
        for(Long time:weekdayNakshatra){

            SnapshotValues state
                    =EventUtils.buildSnapshot(time,weekdays,null,nakshatras,null);

            if(state==null){
                continue;
            }

            int nakshatraIndex=(Integer) state.nakshatraIndex;
            // Indexes above 20 are shifted up by one before the lookup, so 21 is never looked up
            // and 26 becomes 27.
            if(nakshatraIndex>20){
                nakshatraIndex++;
            }
            // The weekday's row is searched for that value, and the position found selects the
            // result row. Fields 0 and 1 of that row form the main label and field 2 the Tamil
            // label.
            int resultIndex=((List) EvtetorCalc.constants.getAnandadiLookupTable().get((Integer) state.weekdayIndex)).indexOf(nakshatraIndex);

            String[] names=EvtetorCalc.constants.getAnandadiResultTable()[resultIndex];

            Segment dadiSegment=new Segment();
            dadiSegment.name=names[0]+"<br/><small><i>"+names[1]+"</i></small>&nbsp;";
            dadiSegment.startTime=time;
            if(lastSegment!=null){
                lastSegment.endTime=time;
            }
            timeline.addSegment(dadiSegment);

            Segment tamilSegment=new Segment();
            tamilSegment.name=names[2];
            tamilSegment.startTime=time;
            if(lastTamil!=null){
                lastTamil.endTime=time;
            }
            tamilTimeline.addSegment(tamilSegment);
            lastTamil=tamilSegment;
            lastSegment=dadiSegment;
        }

        // Both timelines may stay empty, so their last ends are set only when a segment was added.
        if(lastSegment!=null){
            lastSegment.endTime=nakshatras.end;
        }
        if(lastTamil!=null){
            lastTamil.endTime=nakshatras.end;
        }
        tables.dadimukham=timeline;
        tables.tamil=tamilTimeline;

        startTime=nakshatras.start;
        endTime=nakshatras.end;
        for(Long item:weekdayTithi){
            // As read here, the Triple's target is the weekday segment, its entry the tithi and
            // its owner the nakshatra.
            Triple state=EventUtils.buildCombined(item,weekdays,tithis,null);
            if(state==null){
                continue;
            }

            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment tithi=(Segment) state.entry;

            if(EventUtils.isInList((List) EvtetorCalc.constants.getSidMap().get(weekdayIndex),tithi)){
                // Windows are clipped to the start and end of the nakshatra timeline.
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.TRUE,startTime,endTime);
                // The Boolean given to the intersection is TRUE for siddha and FALSE for mrityu
                // and adhama.
                if(window!=null)
                    almanac.siddha.add(window);
            }
            if(EventUtils.isInList((List) EvtetorCalc.constants.getMrtMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.mrityu.add(window);
            }
            if(EventUtils.isInList((List) EvtetorCalc.constants.getAdhMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.adhama.add(window);
            }
        }
        for(Long item:weekdayNakshatra){
            Triple state=EventUtils.buildCombined(item,weekdays,null,nakshatras);
            if(state==null){
                continue;
            }

            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment nakshatra=(Segment) state.owner;

            if(EventUtils.isInList((List) EvtetorCalc.constants.getSarMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.sarvarthaSiddhi.add(window);
            }
            // The amrita and yama maps hold one value per weekday, which is wrapped in a singleton
            // list so isInList can be used.
            if(EventUtils.isInList(Collections.singletonList((Integer) EvtetorCalc.constants.getAmrMap().get(weekdayIndex)),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.amritaSiddhi.add(window);
            }
            if(EventUtils.isInList(Collections.singletonList((Integer) EvtetorCalc.constants.getYamMap().get(weekdayIndex)),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.yamaghantaka.add(window);
            }
        }
        for(Long item:withoutSigns){
            Triple state=EventUtils.buildCombined(item,weekdays,tithis,nakshatras);
            if(state==null){
                continue;
            }

            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment tithi=(Segment) state.entry;
            Segment nakshatra=(Segment) state.owner;

            // Both pushkara checks need the weekday in the weekday pool and the tithi in the tithi
            // pool. The nakshatra then decides dwipushkara, tripushkara or both.
            if(EvtetorCalc.constants.getPushWeekdayPool().contains(weekdayIndex)&&EventUtils.isInList(EvtetorCalc.constants.getPushTiPool(),tithi)){
                if(EventUtils.isInList(EvtetorCalc.constants.getDwipNaPool(),nakshatra)){
                    Window2 window=EventUtils.intersectThree(weekday,tithi,nakshatra,Boolean.TRUE,startTime,endTime);
                    if(window!=null)
                        almanac.dwipushkara.add(window);
                }
                if(EventUtils.isInList(EvtetorCalc.constants.getTripNaPool(),nakshatra)){
                    Window2 window=EventUtils.intersectThree(weekday,tithi,nakshatra,Boolean.TRUE,startTime,endTime);
                    if(window!=null)
                        almanac.tripushkara.add(window);
                }
            }
        }

        startTime=nakshatras.start;
        endTime=nakshatras.end;

        // This pass uses the same nakshatra-range clipping as the earlier loops. matchesSingle is
        // given one Integer per weekday, while containsNextValue is given a List.
        for(Long item:weekdayTithi){
            Triple state=EventUtils.buildCombined(item,weekdays,tithis,null);
            if(state==null){
                continue;
            }
            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment tithi=(Segment) state.entry;
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getVishMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.visha.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getHuthMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.hutashana.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getKrakMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.krakacha.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getSamvMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.samvartaka.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getDagTiMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.dagdhaTithi.add(window);
            }
            // amritaTithi is the only window in this loop built with TRUE.
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getAmrTiMap().get(weekdayIndex),tithi)){
                Window2 window=EventUtils.intersectTwo(weekday,tithi,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.amritaTithi.add(window);
            }
        }

        for(Long item:weekdayNakshatra){
            Triple state=EventUtils.buildCombined(item,weekdays,null,nakshatras);
            if(state==null){
                continue;
            }
            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment nakshatra=(Segment) state.owner;

            // In this loop the TRUE flag goes to shubhaAdi, shubhaMadhya, shobhana, shri and
            // siddhaNakshatra, and FALSE to the rest.
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getAshuMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.ashubha.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShbaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.shubhaAdi.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShbmMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.shubhaMadhya.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShobMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.shobhana.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShriMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.shri.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getUtpaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.utpata.add(window);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getKanaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.kana.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getNashMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.nasha.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getMrtNaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.mrityuNakshatra.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getSidNaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.siddhaNakshatra.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getDagMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectTwo(weekday,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.dagdha.add(window);
            }
        }

        for(Long item:withoutSigns){
            Triple state=EventUtils.buildCombined(item,weekdays,tithis,nakshatras);
            if(state==null){
                continue;
            }

            Segment weekday=(Segment) state.target;
            int weekdayIndex=weekday.baseValue;
            Segment tithi=(Segment) state.entry;
            Segment nakshatra=(Segment) state.owner;

            // A window is added only when the tithi and nakshatra both match their weekday lists;
            // vinasha uses its own pair of lists in the same way.
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getSuthTiMap().get(weekdayIndex),tithi)&&EventUtils.containsNextValue((List) EvtetorCalc.constants.getSuthNaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectThree(weekday,tithi,nakshatra,Boolean.TRUE,startTime,endTime);
                if(window!=null)
                    almanac.sutha.add(window);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getVinaTiMap().get(weekdayIndex),tithi)&&EventUtils.containsNextValue((List) EvtetorCalc.constants.getVinaNaMap().get(weekdayIndex),nakshatra)){
                Window2 window=EventUtils.intersectThree(weekday,tithi,nakshatra,Boolean.FALSE,startTime,endTime);
                if(window!=null)
                    almanac.vinasha.add(window);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Event detail builders ──
    // ═══════════════════════════════════════════════════════════════════
    public static IntArrayKey computePurnimantaMonth(String paksha,JulianDay jd,Ephemeris calc,EpAyana ayana){
        // Starts from the sun/moon sign pair. When the key text has no whitespace-separated second
        // part, the month is rebuilt as {first, 1}, with first moved on one sign mod 12 for
        // Krishna. Example: first 11 during Krishna gives 0.
        int[] monthSigns=EvtetorCalc.getSunMoonRasi(ayana,jd,calc);
        IntArrayKey monthKey=new IntArrayKey(monthSigns);
        int first=monthSigns[0];
        if(monthKey.key.split("\\s").length<=1){
            first=(paksha.equals("Krishna")) ? (first+1)%12 : first;
            monthSigns=new int[]{first,1};
            monthKey=new IntArrayKey(monthSigns);
        }
        return monthKey;
    }

    /**
     * The key text becomes the name, and the first two values become baseValue and fixedValue, so
     * month.values needs at least two entries.
     */
    public static Segment toSegment(IntArrayKey month,Long from,Long to){
        Segment segment=new Segment();
        segment.name=month.key;
        segment.baseValue=month.values[0];
        segment.fixedValue=month.values[1];
        segment.startTime=from;
        segment.endTime=to;
        return segment;
    }

    /**
     * Collects each month's season as sign/2. With two distinct seasons, every month segment gets
     * its own season segment; otherwise one segment spans the whole months timeline, named from
     * the first month. Example: signs 3 and 4 give seasons 1 and 2 and a split, while 2 and 3 both
     * give 1.
     */
    public static SegmentTimeline toSeasonSegments(SegmentTimeline months,DayComputation data){
        SegmentTimeline timeline=new SegmentTimeline();
        timeline.start=months.start;
        timeline.end=months.end;
        timeline.timeZone=data.calendarInfo.timeZone;
        Set seasons=new LinkedHashSet();
        ArrayList list=months.segments;
        for(Segment segment:(ArrayList<Segment>) list){
            // The comparison uses the unshifted index. seasonSegment later shifts both values the
            // same way, so the southern shift does not change whether they differ.
            seasons.add((int) (segment.baseValue/2.0d));
        }
        if(seasons.size()>1){
            for(Segment segment:(ArrayList<Segment>) list){
                timeline.addSegment(seasonSegment(segment.baseValue,data.calendarInfo.hemisphere,segment.startTime,segment.endTime));
            }
        }else{
            timeline.addSegment(seasonSegment(((Segment) list.get(0)).baseValue,data.calendarInfo.hemisphere,months.start,months.end));
        }
        return timeline;
    }

    /**
     * The season is index/2, plus 3 mod 6 in the southern hemisphere. Example: index 10 gives 5 in
     * the north and 2 in the south.
     */
    public static Segment seasonSegment(int index,Hemisphere hemisphere,Long start,Long end){
        int season=(int) (index/2.0d);
        if(hemisphere==Hemisphere.SOUTHERN){
            season+=3;
            season%=6;
        }
        Segment segment=new Segment();
        segment.name=(String) EvtetorCalc.constants.getSeasonNameList().get(season);
        segment.baseValue=season;
        segment.startTime=start;
        segment.endTime=end;
        return segment;
    }

    /**
     * Input has the form "flag|name". Only a flag that Boolean.parseBoolean reads as true gives
     * &plus;. For example, "true|X" gives "X <small>&plus;</small>". Input without "|" throws.
     */
    public static String formatWithSign(String str){
        // Only fields 0 and 1 are used, so any text after a second '|' is dropped.
        String[] data=str.split("\\|");
        return data[1]+" <small>"+((Boolean.parseBoolean(data[0])) ? "&plus;" : "&minus;")+"</small>";
    }

    /**
     * Gives the same output as formatWithSign for the same input.
     */
    public static String formatWithSignAlt(String str){
        String[] data=str.split("\\|");
        return data[1]+" <small>"+((Boolean.parseBoolean(data[0])) ? "&plus;" : "&minus;")+"</small>";
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Sun crossing calculations ──
    // ═══════════════════════════════════════════════════════════════════
    public static RiseSetEvent computeSunCrossings(Date date,DayComputation data,Ephemeris calc){
        // Searches for sunrise from local midnight of date's day, then for sunset from that
        // sunrise, or from midnight when there is no sunrise, and classifies the day by which
        // events were found. Azimuths, lengths, transit and twilight times are filled only in the
        // cases that have the events they need.
        RiseSetEvent event=new RiseSetEvent(false);
        LocationInfo calendarInfo=data.calendarInfo;
        Position position=calendarInfo.position;
        TimeZone tz=calendarInfo.timeZone;
        int discMask=calendarInfo.discRule.getDiscFlag();
        double[] geo=new double[]{position.longitude,position.latitude,position.altitude};
        JulianDay dayStartJd=DateFormatter.toJulianDay(DateFormatter.getDayStart(date,tz));

        Date rise=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,dayStartJd,geo,Ephemeris.RISE,discMask);
        Date set=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,rise!=null ? DateFormatter.toJulianDay(rise) : dayStartJd,geo,Ephemeris.SET,discMask);
        boolean isSouth=EvtetorCalc.isSouthOfEquator(Ephemeris.SUN,calc,dayStartJd);

        CrossType type;
        // With neither crossing found, the body's side of the equator at midnight decides whether
        // it stays risen or stays set.
        if(rise==null&&set==null){
            // < binds before ==, so this compares isSouth with latitude < 0. Example: the sun
            // south of the equator seen from a southern latitude gives NO_CHANGE_PREVIOUSLY_RISEN.
            type=isSouth==position.latitude<0 ? CrossType.NO_CHANGE_PREVIOUSLY_RISEN
                    : CrossType.NO_CHANGE_PREVIOUSLY_SET;
        }else if(rise!=null&&set!=null){
            type=CrossType.RISEN_AND_SET;
        }else if(rise!=null){
            type=CrossType.ONLY_RISEN;
        }else{
            type=CrossType.ONLY_SET;
        }

        event.start=rise;
        event.end=set;
        event.crossType=type;

        if(type!=CrossType.NO_CHANGE_PREVIOUSLY_SET&&type!=CrossType.NO_CHANGE_PREVIOUSLY_RISEN){
            if(type!=CrossType.ONLY_SET){
                event.riseAzimuth=EvtetorCalc.getAzimuth(Ephemeris.SUN,DateFormatter.toJulianDay(rise),calc,geo);
            }
            if(type!=CrossType.ONLY_RISEN){
                event.setAzimuth=EvtetorCalc.getAzimuth(Ephemeris.SUN,DateFormatter.toJulianDay(set),calc,geo);
            }
            if(type==CrossType.RISEN_AND_SET){
                // Night length runs from sunset to the next sunrise searched from sunset, and is
                // left untouched when none is found.
                event.dayLength=(rise!=null&&set!=null) ? set.getTime()-rise.getTime() : 0L;
                Date nextRise=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(set),geo,Ephemeris.RISE,discMask);
                if(nextRise!=null)
                    event.nightLength=nextRise.getTime()-set.getTime();
                event.transitTime=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(rise),geo,Ephemeris.TRANSIT,discMask);
                // Dawn is searched from midnight and dusk from sunset, each with the civil
                // twilight flag combined with rise or set.
                event.dawn=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,dayStartJd,geo,Ephemeris.CIVIL_TWILIGHT|Ephemeris.RISE,discMask);
                event.dusk=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(set),geo,Ephemeris.CIVIL_TWILIGHT|Ephemeris.SET,discMask);
            }
        }else if(type==CrossType.NO_CHANGE_PREVIOUSLY_RISEN){
            // 86400000 ms is one full day, given entirely to day or to night when no crossing
            // occurs.
            event.dayLength=86400000L;
            event.nightLength=0L;
        }else{
            event.dayLength=0L;
            event.nightLength=86400000L;
        }
        event.timeZone=tz;
        return event;
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Crossing timeline & segment factory ──
    // ═══════════════════════════════════════════════════════════════════
    public static void addOverlappingSegments(List segments,SegmentTimeline result,long start,long end,boolean addMarker){
        // Adds each segment whose start or end lies strictly inside (start, end), in input order.
        // A segment that starts at or before start and ends at or after end is left out. With
        // addMarker set, a zero-length segment named "__" is appended at the end of the last added
        // segment.
        Segment last=null;
        for(Segment segment:(List<Segment>) segments){
            Long segStart=segment.startTime;
            // Example with a range of 10..20: a segment 5..15 is added through its end, 15..25
            // through its start, and 5..25 is skipped.
            if(segStart==null||segStart<=start||segment.startTime>=end){
                Long segEnd=segment.endTime;
                if(segEnd==null||segEnd<=start||segment.endTime>=end){
                    continue;
                }
            }
            result.addSegment(segment);
            last=segment;
        }
        if(last!=null&&addMarker){
            // Closing marker placed at the end of the last overlapping segment
            Segment marker=new Segment();
            marker.endTime=marker.startTime=last.endTime;
            marker.name="__";
            result.addSegment(marker);
        }
    }

    /**
     * Collects segments for up to three spans: previous day's sunset to today's sunrise, today's
     * sunrise to sunset, and today's sunset to next day's sunrise. Each span is used only when the
     * events it needs exist. callbacks compute the spans between days and selector computes
     * today's; only the first two groups get a closing marker.
     */
    public static SegmentTimeline buildCrossingSegments(RiseSetEvent previousDay,RiseSetEvent today,RiseSetEvent nextDay,int previousDayIndex,int dayIndex,long start,long end,TimeZone tz,Selector selector,AppCallbacks callbacks){
        SegmentTimeline result=new SegmentTimeline();
        if((previousDay.crossType==CrossType.ONLY_SET||previousDay.crossType==CrossType.RISEN_AND_SET)&&(today.crossType==CrossType.RISEN_AND_SET||today.crossType==CrossType.ONLY_RISEN)){
            List segs=callbacks.computeSegments(previousDay,today,previousDayIndex);
            addOverlappingSegments(segs,result,start,end,true);
        }
        if(today.crossType==CrossType.RISEN_AND_SET){
            List segs=selector.buildSegments(today,dayIndex);
            addOverlappingSegments(segs,result,start,end,true);
            if(nextDay.crossType==CrossType.RISEN_AND_SET||nextDay.crossType==CrossType.ONLY_RISEN){
                segs=callbacks.computeSegments(today,nextDay,dayIndex);
                addOverlappingSegments(segs,result,start,end,false);
            }
        }

        result.start=start;
        result.end=end;
        result.timeZone=tz;
        return result;
    }

    /**
     * Returns 1 when the moon is less than 180° ahead of the sun, measured with a 360 wrap, and 0
     * otherwise. Example: sun 350° and moon 100° give 110° ahead, so 1.
     */
    public static int getDayDirection(EpAyana ayana,JulianDay jd,Ephemeris calc){
        double[] sunPos=EvtetorCalc.getSunPosition(ayana,jd,calc);
        double sunLon=sunPos[0];
        double[] moonPos=EvtetorCalc.getMoonPosition(ayana,jd,calc);
        double moonLon=moonPos[0];
        moonLon=(moonLon<sunLon) ? moonLon+360 : moonLon;
        moonLon=moonLon-sunLon<180 ? 1 : 0;
        return (int) moonLon;
    }

    /**
     * Returns 8 names from the order list, starting at start and wrapping mod 8; start 6 gives
     * indexes 6, 7, 0, … 5. A negative start gives a negative index, and get throws.
     */
    public static ArrayList planetOrderFrom(int start){
        ArrayList order=new ArrayList();
        for(int i=0;i<8;i++){
            int idx=(start+i)%8;
            order.add((String) EvtetorCalc.constants.getGkPlanetOrder().get(idx));
        }
        return order;
    }

    /**
     * Splits the mapped string into at least three '|' fields. A missing key throws
     * IllegalStateException, and an unknown planet id or third field throws from Planet.valueOf.
     */
    public static Triple lookupGkPlanet(String planetId){
        String raw=(String) EvtetorCalc.constants.getGkDataMap().get(planetId);
        if(raw==null){
            throw new IllegalStateException(StringUtil.concat("TLGkS_gGD_",planetId));
        }
        String[] fields=raw.split("\\|");
        Triple entry=new Triple();
        entry.owner=Planet.valueOf(planetId);
        entry.entry=fields[0];
        entry.target=fields[1];
        // Validates the planet named in the third field
        Planet.valueOf(fields[2]);
        return entry;
    }

    /**
     * Throws NullPointerException for an absent key, and reads only the first metadata entry
     * stored under it.
     */
    public static List getEventNames(String key){
        return ((EventMetaData) ((EventMetaDataList) eventMetaMap.get(key)).getList().get(0)).getEventNames();
    }

    /**
     * Creates the span for part on its first call. Later calls only move the end later, never the
     * start, and duration keeps the first call's value.
     */
    public static void addDayPartSpan(HashMap map,GtDayPart part,long start,long end,DayComputation data){
        EventSpan existing=(EventSpan) map.get(part);
        if(existing==null){
            EventSpan created=new EventSpan(false);
            created.start=new Date(start);
            created.end=new Date(end);
            created.duration=end-start;
            created.timeZone=data.calendarInfo.timeZone;
            map.put(part,created);
        }else{
            Date endDate=new Date(end);
            if(endDate.after(existing.end)){
                existing.end=endDate;
            }
        }
    }

    /**
     * Creates the part's timeline on first use from the first start and end, then appends a
     * segment and widens the end when needed; the start is never moved back.
     */
    public static void addGtSegment(HashMap map,GtDayPart part,long start,long end,int index,Almanac almanac){
        SegmentTimeline timeline=(SegmentTimeline) map.get(part);
        if(timeline==null){
            timeline=new SegmentTimeline();
            timeline.timeZone=almanac.timeZone;
            timeline.start=start;
            timeline.end=end;
            map.put(part,timeline);
        }
        Segment segment=new Segment();
        int weekday=almanac.weekday;
        // Entries have the form "name|flag" with an optional "|weekdays" list. The weekday is
        // matched as a decimal string. For example, "X|true|1,7" on weekday 7 shows &minus;.
        String[] fields=((String) EvtetorCalc.constants.getGtDataList().get(index)).split("\\|");
        boolean positive=Boolean.parseBoolean(fields[1]);
        // A third field lists weekdays on which the sign is reversed
        boolean shown=fields.length==3&&Arrays.asList(fields[2].split(",")).contains(""+weekday) ? !positive : positive;
        segment.name=fields[0]+" <small>"+(shown ? "&plus;" : "&minus;")+"</small>";
        segment.startTime=start;
        segment.endTime=end;
        // The segment is added straight to the list rather than through addSegment.
        timeline.segments.add(segment);
        if(end>timeline.end){
            timeline.end=end;
        }
    }

}
