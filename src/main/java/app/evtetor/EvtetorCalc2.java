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

public abstract class EvtetorCalc2 {
    public static List eventList;
    public static Map cacheMap;
    public static Map eventMetaMap;
    /** Cleared whenever the loader reads the data again. */
    public static boolean initialized;
    public static ObjectPool pool;
    public static boolean poolEnabled;

    // ═══════════════════════════════════════════════════════════════════
    // ── Pool lifecycle & low-level utilities ──
    // ═══════════════════════════════════════════════════════════════════

    public static Ephemeris acquireCalculator(){
        Ephemeris calculator;
        // Both the pooled path and the direct path configure a new calculator with mode 1.
        // Creation inside the pool happens under the pool's lock.
        if(poolEnabled){
            initPool();
            ObjectPool objectPool=EvtetorCalc2.pool;
            ConcurrentLinkedQueue queue=objectPool.queue;
            Object pooled=queue.poll();
            if(pooled==null){
                synchronized(objectPool.lock){
                    Ephemeris created=new Ephemeris();
                    pooled=created;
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

    public static void releaseCalculator(Ephemeris calculator){
        // With pooling off, the calculator is simply not retained.
        if(poolEnabled){
            initPool();
            pool.queue.offer(calculator);
        }
    }

    public static synchronized void initPool(){
        // Pooling is rechecked so a pool is never created while pooling is off. The method is
        // synchronized, so concurrent callers cannot create two pools.
        if(pool==null&&poolEnabled){
            pool=new ObjectPool(new Object());
        }
    }

    public static EventInfo parseEventInfo(String input){
        // A single trailing "@" marks the event as repeated and is removed. For example, "abc@"
        // gives "abc" with repeated true.
        boolean repeated=input.endsWith("@");

        return new EventInfo(repeated ? input.substring(0,input.length()-1) : input,repeated);
    }

    public static ArrayList parseEventInfoList(List inputList){
        ArrayList eventInfo=new ArrayList();
        for(Object e:inputList){
            eventInfo.add(parseEventInfo((String) e));
        }
        return eventInfo;
    }

    public static LabelledSnapshot zodiacTransition(double startLon,double endLon,long dayStart,long dayEnd){
        double startSign=startLon/30.0;
        double endSign=endLon/30.0;
        // The cast applies before % 12, so the sign index is the whole part of the longitude / 30.
        // For example, 358° gives 11.
        int sign1=(int) startSign%12;
        int sign2=(int) endSign%12;
        if(sign1!=sign2){
            long transitTime;
            // A move into the next sign is timed forward from dayStart. normalizeTo12 handles the
            // wrap from sign 11 to 0. For example, 358° to 1° gives (0.0667/0.1) × 86,400,000 =
            // 57,600,000 ms (16 h). Any other change is timed back from the day's end.
            if((sign1+1)%12==sign2){
                transitTime=(long) (normalizeTo12(sign2-startSign)/normalizeTo12(endSign-startSign)*(dayEnd-dayStart)+dayStart);
            }else{
                transitTime=(long) (dayEnd-normalizeTo12(sign1-endSign)/normalizeTo12(startSign-endSign)*(dayEnd-dayStart));
            }
            LabelledSnapshot labelledSnapshot=new LabelledSnapshot();
            Snapshot snapshot=labelledSnapshot.snapshot;
            snapshot.signBefore=sign1%12;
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
     * Adds one full cycle of 12 signs to a negative value, once only. It expects inputs above -12.
     */
    public static double normalizeTo12(double deg){
        return deg<0.0 ? deg+12.0 : deg;
    }

    /**
     * Returns true for a span that starts after sunset and ends before sunrise, or that starts
     * after sunrise and ends before moonrise. Returns false whenever any of the three times is
     * missing.
     */
    public static boolean isInWindow(long startTime,long endTime,DayComputation T){
        Long sunrise=T.sunrise;
        Long sunset=T.previousSunrise;
        Long moonrise=T.nextSunrise;
        if(sunrise!=null&&sunset!=null&&moonrise!=null){
            if((startTime<sunrise&&(startTime>sunset&&endTime<sunrise))||(startTime>sunrise&&(startTime>sunrise&&endTime<moonrise))){
                return true;
            }
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Evtetor builder ──
    // ═══════════════════════════════════════════════════════════════════

    public static Segment appendPlanetLine(StringBuilder outerBuf,StringBuilder innerBuf,Triple E,long col1,long col2){
        outerBuf.append((String) E.entry);
        outerBuf.append("<small>");
        outerBuf.append("&nbsp;&nbsp;");
        outerBuf.append("&nbsp;&nbsp;");
        outerBuf.append("&middot;");
        outerBuf.append("</small>");
        outerBuf.append("<br/>");
        String zodiacName=(String) E.target;
        innerBuf.append("&nbsp;&nbsp;");
        innerBuf.append("<small><b>");
        innerBuf.append(zodiacName);
        innerBuf.append("</b></small>");
        innerBuf.append("<br/>");
        String planetKey=((Planet) E.owner).name();
        String planetLabel=DateFormatter.formatPlanetName(((Planet) E.owner).name());
        Segment segment=new Segment();
        segment.name=planetLabel;
        segment.startTime=col1;
        segment.endTime=col2;
        // indexB is -1 when the planet is not in the order list.
        segment.fixedValue=EvtetorCalc.constants.getGkPlanetOrder().indexOf(planetKey);
        return segment;
    }

    /**
     * Builds every day timeline from the day's start and end values in T. The timelines are stored
     * under field names that differ from their contents: the nakshatra timeline goes in
     * karanaTimeline, tithi in yogaTimeline, karana in tithiTimeline, paksha in nakshatraTimeline,
     * yoga in rahuKalaTimeline, vaara in dayLengthTimeline and sun sign in sunriseTimeline.
     * populateDailyEvents reads these fields back with the same mapping.
     */
    public static EvtetorTables buildEvtetor(DayComputation T,Almanac A,Ephemeris calc){
        EvtetorTables P=new EvtetorTables();
        // ── Nakshatra timeline (27 spans of 13°20') ──
        SegmentTimeline nakshatraTimeline=new SegmentTimeline();
        nakshatraTimeline.timeZone=T.calendarInfo.timeZone;

        long dayStart=T.startMillis;
        long dayEnd=T.endMillis;
        // The two values are treated as the positions at dayStart and one day later, in 13°20'
        // units. Each whole-number crossing between them is placed by linear interpolation over
        // 86,400,000 ms. For example, 4.5 to 5.7 gives a difference of 1.2, so boundary 5 falls
        // (5-4.5)/1.2 × 86,400,000 = 36,000,000 ms (10 h) after dayStart.
        double startValue=T.moonStartLongitude/13.333333;
        double endValue=T.moonEndLongitude/13.333333;
        // Adding 27 keeps the end value above the start value when the count wraps past the last
        // nakshatra. This guarantees at least one loop pass, so nakData is non-null after the
        // loop.
        if(endValue<startValue)
            endValue+=27.0;

        double nakDiff=endValue-startValue;
        int nBegin=(int) startValue;
        int nEnd=(int) endValue;
        Segment nakData=null;
        for(int i=nBegin;i<=nEnd;i++){
            long pos=(long) ((i-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            long next=(long) ((i+1-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            Segment seg=new Segment();
            if(i==nBegin)
                seg.startTime=dayStart;
            else
                seg.startTime=pos;
            // A span that starts after sunset and ends before sunrise, or lies between sunrise and
            // moonrise, is marked skipped. The skipped segment carries the previous index.
            // collectBoundaries ignores skipped segments' starts.
            boolean inWindow=isInWindow(pos,next,T);
            Integer baseIndex=inWindow ? Integer.valueOf(EventUtils.wrap27(i-1)) : null;
            seg.setSkipped(inWindow,baseIndex);
            seg.name=(String) EvtetorCalc.constants.getNakshatraList().get(EventUtils.wrap27(i));
            seg.baseValue=EventUtils.wrap27(i);
            if(nakData!=null)
                nakData.endTime=seg.startTime;
            nakshatraTimeline.addSegment(seg);
            nakData=seg;
        }
        nakData.endTime=dayEnd;
        nakshatraTimeline.start=dayStart;
        nakshatraTimeline.minValue=startValue;
        nakshatraTimeline.end=dayEnd;
        nakshatraTimeline.maxValue=endValue;

        // ── Tithi timeline (elongation in 12° steps) ──
        SegmentTimeline T_thithi=new SegmentTimeline();
        T_thithi.timeZone=T.calendarInfo.timeZone;

        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        long sunrise=(T.sunrise!=null) ? T.sunrise : dayStart;
        long moonset=(T.sunset!=null) ? T.sunset : dayStart;

        double sunStart=T.sunStartLongitude;
        double sunEnd=T.sunEndLongitude;
        startValue=T.moonStartLongitude;
        endValue=T.moonEndLongitude;

        // Adding 360 when a value is below its longitude keeps each difference non-negative across
        // 0°. The difference is then counted in 12° units. For example, 10 against 350 becomes 370
        // - 350 = 20, which is 1.67 units.
        startValue=(startValue<sunStart) ? startValue+360 : startValue;
        endValue=(endValue<sunEnd) ? endValue+360 : endValue;
        startValue=(startValue-sunStart)/12;
        endValue=(endValue-sunEnd)/12;
        // Adding 30 keeps the end value above the start value when the count wraps past the 30th
        // tithi.
        if(endValue<startValue)
            endValue+=30.0;

        Segment thithiData=null;
        nEnd=(int) endValue;
        nBegin=(int) startValue;
        double thithiDiff=endValue-startValue;

        for(int t=nBegin;t<=nEnd;t++){
            long start=(long) ((t-startValue)/thithiDiff*(dayEnd-dayStart)+dayStart);
            long end=(long) ((t+1-startValue)/thithiDiff*(dayEnd-dayStart)+dayStart);
            Segment S=new Segment();
            if(t==nBegin){
                S.startTime=dayStart;
            }else{
                S.startTime=start;
            }

            boolean inWindow=isInWindow(start,end,T);

            Integer ordinalIndex;
            Integer skippedOrdinal;

            if(inWindow){
                int T_indexSkipped=t-1;
                // The explicit +15 and +30 offsets correct Java's negative remainder. For t = -1,
                // the skipped ordinal is 14 and the half is 1.
                skippedOrdinal=T_indexSkipped<0 ? T_indexSkipped%15+15 : T_indexSkipped%15;
                ordinalIndex=(T_indexSkipped<0 ? T_indexSkipped%30+30 : T_indexSkipped%30)<15 ? 0 : 1;
            }else{
                ordinalIndex=null;
                skippedOrdinal=null;
            }
            int T_indexThithi;
            if(t>=30){
                T_indexThithi=t%30;
            }else{
                T_indexThithi=t;
            }
            String nameThithi=EvtetorCalc.constants.getTithiList()[T_indexThithi%15];
            // Indices 14 and 29 are the last tithi of each half. They take the fixed names
            // "Purnima" (first half) and "Amavasya" (second half) instead of the table entry.
            S.name=T_indexThithi!=14&&T_indexThithi!=29 ? nameThithi : T_indexThithi<15 ? "Purnima" : "Amavasya";
            S.baseValue=t<0 ? t%15+15 : t%15;
            // indexB is 0 for t mod 30 in 0..14 and 1 for 15..29. The paksha banner and the event
            // loops read this half marker.
            S.fixedValue=(t<0 ? t%30+30 : t%30)<15 ? 0 : 1;
            S.setSkipped(inWindow,skippedOrdinal);
            // Guards the rule that a skipped tithi always carries its half marker in owner.
            if(inWindow&&ordinalIndex==null){
                throw new IllegalStateException("t_eSI_nPE");
            }
            S.overrideValue=ordinalIndex;
            if(thithiData!=null){
                thithiData.endTime=S.startTime;
            }
            T_thithi.addSegment(S);
            thithiData=S;
        }
        thithiData.endTime=dayEnd;
        T_thithi.start=dayStart;
        T_thithi.minValue=startValue;
        T_thithi.end=dayEnd;
        T_thithi.maxValue=endValue;

        // Marks the tithi present at sunrise and the one prevailing over the fourth fifth of the day
        ArrayList thithiSegments=T_thithi.segments;
        // Splits sunrise to moonset into fifths and takes the fourth. For example, sunrise 06:00
        // and moonset 18:30 give 2.5 h fifths, so the window runs from 13:30 to 16:00. If either
        // time is missing, it falls back to dayStart.
        long dayLength=(moonset-sunrise)/5L;
        long from=3L*dayLength+sunrise;
        long to=dayLength*4L+sunrise;
        List<Double> durations=new ArrayList();
        for(Segment segment:(ArrayList<Segment>) thithiSegments){
            Long start=segment.startTime;
            Long end=segment.endTime;
            if(DateFormatter.overlapRatio(sunrise,sunrise+100L,start,end)>1.0){
                segment.appendNote("Udaya");
            }
            durations.add(Double.valueOf(DateFormatter.overlapRatio(from,to,start,end)));
        }
        // Picks the tithi with the largest overlap ratio in that window. On ties, the earliest
        // segment wins. The segment list is never empty, because the tithi loop always runs at
        // least once.
        Segment T_th=(Segment) thithiSegments.get(durations.indexOf(Collections.max(durations)));
        // If the chosen segment already carries a note, such as Udaya, the note is cleared rather
        // than extended.
        if(T_th.note!=null){
            T_th.note=null;
        }else{
            T_th.appendNote("Aparahna");
        }
        P.nakshatras=nakshatraTimeline;

        // ── Karana timeline (half-tithi boundaries) ──
        SegmentTimeline karanaTimeline=new SegmentTimeline();
        karanaTimeline.timeZone=T.calendarInfo.timeZone;

        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        sunStart=T.sunStartLongitude;
        sunEnd=T.sunEndLongitude;
        startValue=T.moonStartLongitude;
        endValue=T.moonEndLongitude;

        startValue=(startValue<sunStart) ? startValue+360 : startValue;
        endValue=(endValue<sunEnd) ? endValue+360 : endValue;
        startValue=(startValue-sunStart)/12;
        endValue=(endValue-sunEnd)/12;
        if(endValue<startValue)
            endValue+=30;
        // Rounds down to the nearest half tithi. For example, 3.7 gives 3.5. The whole part
        // selects the karana table row, and a fraction of .5 selects column 1.
        double karanaBegin=(int) (startValue*2.0)/2.0;
        double karanaDiff=endValue-startValue;
        double karanaEnd=(int) (endValue*2.0)/2.0;
        Segment karanaSeg=new Segment();
        karanaSeg.startTime=dayStart;
        double karanaIndex;
        if(karanaBegin>=30.0){
            karanaIndex=karanaBegin%30.0;
        }else{
            karanaIndex=karanaBegin;
        }
        int karanaRow=(int) karanaIndex;
        int karanaLookup=karanaBegin-(int) karanaBegin>=0.5 ? 1 : 0;
        karanaSeg.name=EvtetorCalc.constants.getKaranaTable()[karanaRow][karanaLookup];
        karanaTimeline.addSegment(karanaSeg);
        double half=karanaBegin+0.5;
        // Each step of 0.5 is one karana boundary. Boundaries up to and including the rounded end
        // value are placed by the same linear interpolation over one day. Values of 30 or more
        // wrap back to row 0.
        while(half<=karanaEnd){
            long start=(long) ((half-startValue)/karanaDiff*(dayEnd-dayStart)+dayStart);
            double wrapped;
            if(half>=30.0){
                wrapped=half%30.0;
            }else{
                wrapped=half;
            }
            int halfIndex=(int) wrapped;
            Segment S=new Segment();
            S.startTime=start;
            int tableRow=(int) (half>=30.0 ? half%30.0 : half);
            double fraction=half-(int) half;
            int tableColumn=fraction>=0.5 ? 1 : 0;
            S.name=EvtetorCalc.constants.getKaranaTable()[tableRow][tableColumn];
            S.baseValue=halfIndex;
            S.fixedValue=fraction>=0.5 ? 1 : 0;
            karanaSeg.endTime=S.startTime;
            karanaTimeline.addSegment(S);
            half+=0.5;
            karanaSeg=S;
        }
        karanaSeg.endTime=dayEnd;
        karanaTimeline.start=dayStart;
        karanaTimeline.end=dayEnd;
        karanaTimeline.minValue=startValue;
        karanaTimeline.maxValue=endValue;

        P.karana=karanaTimeline;
        P.tithis=T_thithi;

        // ── Paksha timeline ──
        SegmentTimeline bannerList=new SegmentTimeline();

        int splitIdx=0;
        while(splitIdx<T_thithi.getSegmentCount()){

            Segment thithiSegment;
            if(splitIdx>=0&&splitIdx<T_thithi.getSegmentCount()){
                thithiSegment=(Segment) T_thithi.segments.get(splitIdx);
            }else{
                thithiSegment=null;
            }
            // Each label is added once, at the first tithi segment in that half. The banner keeps
            // only that tithi's times.
            String label=(thithiSegment.fixedValue==0) ? "Shukla" : "Krishna";
            boolean exists=false;
            for(Segment b:(ArrayList<Segment>) bannerList.segments){
                if(b.name.equals(label)){
                    exists=true;
                    break;
                }
            }
            if(!exists){
                Segment bs=new Segment();
                bs.startTime=thithiSegment.startTime;
                bs.endTime=thithiSegment.endTime;
                bs.name=label;
                // indexA and indexB are swapped relative to the tithi segment: indexA holds the
                // half marker and indexB the tithi ordinal.
                bs.baseValue=thithiSegment.fixedValue;
                bs.fixedValue=thithiSegment.baseValue;
                bannerList.addSegment(bs);
            }
            splitIdx++;
        }
        // With only one half present in the day, its banner is stretched over the whole timeline.
        if(bannerList.segments.size()==1){
            Segment only=(Segment) bannerList.segments.get(0);
            only.startTime=T_thithi.start;
            only.endTime=T_thithi.end;
        }
        bannerList.start=T_thithi.start;
        bannerList.minValue=T_thithi.minValue;
        bannerList.end=T_thithi.end;
        bannerList.maxValue=T_thithi.maxValue;
        bannerList.timeZone=T_thithi.timeZone;
        P.paksha=bannerList;

        // ── Yoga timeline (sum of longitudes over 27 divisions) ──
        SegmentTimeline yogaTimeline=new SegmentTimeline();
        yogaTimeline.timeZone=T.calendarInfo.timeZone;
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        double startSum=T.sunStartLongitude+T.moonStartLongitude;
        // Sums above 360 are reduced once before conversion to 13°20' units. Adding 27 below keeps
        // the end value above the start value across the wrap.
        startValue=((startSum>360) ? startSum-360 : startSum)/13.333333d;
        double endSum=T.sunEndLongitude+T.moonEndLongitude;
        endValue=((endSum>360) ? endSum-360 : endSum)/13.333333d;
        if(endValue<startValue)
            endValue+=27;
        nakDiff=endValue-startValue;
        nBegin=(int) startValue;
        nEnd=(int) endValue;
        Segment yogaData=null;
        for(int q=nBegin;q<=nEnd;q++){
            long pos=(long) ((q-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            long next=(long) ((q+1-startValue)/nakDiff*(dayEnd-dayStart)+dayStart);
            Segment yogaSeg=new Segment();
            if(q==nBegin)
                yogaSeg.startTime=dayStart;
            else
                yogaSeg.startTime=pos;
            boolean inWindow=isInWindow(pos,next,T);
            Integer baseIndex;
            if(inWindow){
                int previous=q-1;
                baseIndex=previous<0 ? previous%27+27 : previous%27;
            }else{
                baseIndex=null;
            }
            yogaSeg.setSkipped(inWindow,baseIndex);
            yogaSeg.name=EvtetorCalc.constants.getYogaList()[q<0 ? q%27+27 : q%27];
            yogaSeg.baseValue=q<0 ? q%27+27 : q%27;
            if(yogaData!=null)
                yogaData.endTime=yogaSeg.startTime;
            yogaTimeline.addSegment(yogaSeg);
            yogaData=yogaSeg;
        }
        yogaData.endTime=dayEnd;
        yogaTimeline.start=dayStart;
        yogaTimeline.minValue=startValue;
        yogaTimeline.end=dayEnd;
        yogaTimeline.maxValue=endValue;
        P.yogas=yogaTimeline;

        // ── Nakshatras at positions 2, 4, 6, 8 and 9 of the nine-fold count from each day nakshatra ──
        SegmentTimeline actualNakshatraList=new SegmentTimeline();
        for(int i=0;i<nakshatraTimeline.getSegmentCount();i++){
            Segment nakSegment;
            if(i>=0&&i<nakshatraTimeline.getSegmentCount()){
                nakSegment=(Segment) nakshatraTimeline.segments.get(i);
            }else{
                nakSegment=null;
            }
            String nakName=nakSegment.name;
            int nakIdx=EvtetorCalc.constants.getNakshatraList().indexOf(nakName);
            List nak1=new ArrayList();
            for(int j=0;j<EvtetorCalc.constants.getNakshatraList().size();j++){
                // Counts from nakshatra j forward to the current one in a cycle of 27, then takes
                // that distance modulo 9 as a 1-based position. For current index 0 and j = 1, the
                // distance is 26, which gives position 9, so j is listed. For j = 0, the position
                // is 1, so j is not listed.
                int nakStartIdx=nakIdx-j;
                if(nakStartIdx<0){
                    nakStartIdx+=27;
                }
                int loopPos=nakStartIdx%9+1;
                if((loopPos==2)||(loopPos==4)||(loopPos==6)||(loopPos==8)||(loopPos==9)){
                    nak1.add((String) EvtetorCalc.constants.getNakshatraList().get(j));
                }
            }
            Segment bs=new Segment();
            bs.startTime=nakSegment.startTime;
            bs.endTime=nakSegment.endTime;

            // A line break separates the lists of successive day nakshatras. The first list has no
            // break.
            bs.name=(i==0 ? "" : "<br/>")+DateFormatter.formatHtml(nak1);
            actualNakshatraList.addSegment(bs);
        }
        actualNakshatraList.start=nakshatraTimeline.start;
        actualNakshatraList.minValue=nakshatraTimeline.minValue;
        actualNakshatraList.end=nakshatraTimeline.end;
        actualNakshatraList.maxValue=nakshatraTimeline.maxValue;
        actualNakshatraList.timeZone=nakshatraTimeline.timeZone;
        P.taraPower=actualNakshatraList;

        // ── Sun sign ingress timeline ──
        SegmentTimeline zodiacTimeline=new SegmentTimeline();
        zodiacTimeline.timeZone=T.calendarInfo.timeZone;
        zodiacTimeline.start=T.startMillis;
        zodiacTimeline.end=T.endMillis;

        JulianDay startSpan=T.startJd;
        JulianDay endSpan=T.endJd;
        LocationInfo calendarInfo=T.calendarInfo;
        Position P1=calendarInfo.position;
        EpAyana ayana=calendarInfo.ayana;
        HashMap crossings;
        // The ingress search runs under the EvtetorCalc class lock, so it never overlaps other
        // code that locks the same class. If SwissephException is thrown, the crossings found so
        // far are kept.
        synchronized(EvtetorCalc.class){
            crossings=new HashMap();
            try{
                double sunStartLongitude=EvtetorCalc.getSiderealLongitude(calc,startSpan,P1,ayana);
                long startTimeMillis=startSpan.toDate().getTime();
                // Rounds to the nearest whole second, with halves rounded away from zero. This
                // works because long division truncates toward zero. For example, ...890,499 ms
                // gives ...890,000 and ...890,500 gives ...891,000.
                startTimeMillis=((startTimeMillis)<0) ? (startTimeMillis-=500)/1000 : (startTimeMillis+=500)/1000;
                startTimeMillis*=1000L;
                crossings.put(new Date(startTimeMillis),sunStartLongitude);
                double lat=P1.latitude;
                double lon=P1.longitude;
                int flag=EvtetorCalc.ayanaFlag(ayana);
                AscendantSearch searchState=new AscendantSearch(calc,lat,lon,flag,sunStartLongitude);
                // This is the next 30° boundary strictly above the start. For example, 47.3 gives
                // 60, and exactly 30 gives 60.
                double sunEndLongitude=EvtetorCalc.normalizeDegrees(sunStartLongitude-sunStartLongitude%30.0+30.0);
                double sunIngressJd=DateFormatter.roundValue(startSpan.jd);
                double moonIngressJd=DateFormatter.roundValue(endSpan.jd);
                double crossSearchEnd=moonIngressJd+1;
                while(true){
                    double siderealTarget=sunEndLongitude;
                    // In reverse mode, the target is brought into 0..360 before the search.
                    if(searchState.rollover){
                        while(siderealTarget<0){
                            siderealTarget+=360;
                        }
                        siderealTarget%=360;
                    }
                    searchState.offset=siderealTarget;
                    sunIngressJd=calc.getTransitUT(searchState,sunIngressJd,crossSearchEnd);
                    sunIngressJd=DateFormatter.roundValue(sunIngressJd);
                    // Crossings are searched up to one day past the end JD. The loop stops at the
                    // first crossing later than the end JD. Each crossing found before that is
                    // stored with its boundary longitude, and the target advances by 30°.
                    if(sunIngressJd>moonIngressJd){
                        break;
                    }
                    crossings.put(JulianDay.toDate(sunIngressJd),sunEndLongitude);
                    sunEndLongitude=EvtetorCalc.normalizeDegrees(sunEndLongitude+30);
                }
            }catch(SwissephException se){
            }
        }

        Set K=crossings.keySet();
        Segment utcList=null;
        // The TreeSet orders the crossing dates. Each longitude / 30 gives the sign index entered
        // at that time. The start entry holds the sign already in effect.
        for(Date key:(TreeSet<Date>) new TreeSet(K)){
            Segment lineData=new Segment();
            int rNum=(int) ((Double) crossings.get(key)/30.0);
            lineData.name=(String) EvtetorCalc.constants.getZodiacList().get(rNum);
            Long crossMillis=lineData.startTime=key.getTime();
            lineData.baseValue=rNum;
            if(utcList!=null)
                utcList.endTime=crossMillis;
            zodiacTimeline.addSegment(lineData);
            utcList=lineData;
        }
        // This relies on at least one crossing entry. The start entry is stored first inside the
        // try block.
        utcList.endTime=T.endMillis;
        P.ascendantSigns=zodiacTimeline;
        P.pakshaBala=EventUtils.buildZodiacTimeline(T,calc);

        // ── Vaara timeline (previous weekday until sunrise, then the current one) ──
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        int weekday=A.weekday;
        int shiftAmount;
        // Weekdays run from 1 to 7. The day before weekday 1 is 7, and otherwise it is weekday -
        // 1. The earlier weekday holds until sunrise. With no sunrise, the first segment has zero
        // length.
        if(weekday==1){
            shiftAmount=7;
        }else{
            shiftAmount=weekday-1;
        }
        SegmentTimeline vaaraTimeline=new SegmentTimeline();
        vaaraTimeline.timeZone=T.calendarInfo.timeZone;
        vaaraTimeline.start=dayStart;
        vaaraTimeline.end=dayEnd;
        vaaraTimeline.minValue=(double) shiftAmount;
        vaaraTimeline.maxValue=(double) weekday;
        Long adjustmentStartSunrise=(T.sunrise==null) ? dayStart : T.sunrise.longValue();
        Segment holder=new Segment();
        holder.startTime=dayStart;
        holder.endTime=adjustmentStartSunrise;
        holder.baseValue=shiftAmount;
        holder.name=EvtetorCalc.constants.getVaaraList()[shiftAmount-1];
        vaaraTimeline.addSegment(holder);
        holder=new Segment();
        holder.startTime=adjustmentStartSunrise;
        holder.endTime=dayEnd;
        holder.baseValue=weekday;
        holder.name=EvtetorCalc.constants.getVaaraList()[weekday-1];
        vaaraTimeline.addSegment(holder);
        P.weekdays=vaaraTimeline;

        // ── Sunrise sign timeline (signs at sunset and at the day limit) ──
        Long riseOf=T.sunrise;
        JulianDay JD=T.startJd;
        // With no sunset limit, the later sign pair is computed at tithiSpan and the split point
        // moves to the day start.
        if(T.sunriseJulian!=null){
            JD=T.sunriseJulian;
        }else{
            JD=T.startJd;
            riseOf=T.startMillis;
        }
        Long setOf=T.previousSunrise;
        // With no sunset, the sunset-side pair is taken at the local midnight of dayEnd.
        long setMillis=(setOf==null) ? DateFormatter.getDayStart(T.dayEnd,T.calendarInfo.timeZone).getTime() : setOf;
        JulianDay setJd=DateFormatter.toJulianDay(new Date(setMillis));
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        ayana=T.calendarInfo.ayana;
        SegmentTimeline tlg=new SegmentTimeline();
        tlg.start=dayStart;
        tlg.end=dayEnd;
        tlg.timeZone=T.calendarInfo.timeZone;
        int[] r1=EvtetorCalc.getSunMoonRasi(ayana,setJd,calc);
        IntArrayKey v=new IntArrayKey(r1);
        r1=EvtetorCalc.getSunMoonRasi(ayana,JD,calc);
        IntArrayKey v1=new IntArrayKey(r1);
        // If both pairs are equal, one segment covers the whole day. Otherwise the day is split at
        // riseOf.
        IntArrayKey[] intermediate=v.equals(v1) ? new IntArrayKey[]{v1}
                : new IntArrayKey[]{v,v1};

        if(intermediate.length==2){
            tlg.addSegment(toSegment(intermediate[0],dayStart,riseOf));
            tlg.addSegment(toSegment(intermediate[1],riseOf,dayEnd));
        }else{
            tlg.addSegment(toSegment(intermediate[0],dayStart,dayEnd));
        }
        P.amantaMonth=tlg;
        P.amantaSeason=toSeasonSegments(tlg,T);

        tlg=new SegmentTimeline();
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        ayana=T.calendarInfo.ayana;
        tlg.start=dayStart;
        tlg.end=dayEnd;
        tlg.timeZone=T.calendarInfo.timeZone;

        int solarSunrsieDirection=getDayDirection(ayana,setJd,calc);
        // A direction of 1, meaning the moon is less than 180° ahead of the sun, selects "Shukla".
        // A direction of 0 selects "Krishna".
        String from_=(solarSunrsieDirection==0) ? "Krishna" : "Shukla";
        v=computeKarana(from_,setJd,calc,ayana);
        solarSunrsieDirection=getDayDirection(ayana,JD,calc);
        from_=(solarSunrsieDirection==0) ? "Krishna" : "Shukla";
        v1=computeKarana(from_,JD,calc,ayana);
        intermediate=v.equals(v1) ? new IntArrayKey[]{v1}
                : new IntArrayKey[]{v,v1};
        if(intermediate.length==2){
            tlg.addSegment(toSegment(intermediate[0],dayStart,riseOf));
            tlg.addSegment(toSegment(intermediate[1],riseOf,dayEnd));
        }else{
            tlg.addSegment(toSegment(intermediate[0],dayStart,dayEnd));
        }
        P.purnimantaMonth=tlg;

        P.purnimantaSeason=toSeasonSegments(tlg,T);

        // ── Solar month timeline ──
        LocationInfo monthInfo=T.calendarInfo;
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        TimeZone tz=monthInfo.timeZone;
        // LinkedHashSet keeps insertion order and drops duplicates. If both sign indexes match,
        // the timeline gets a single segment.
        Set indexSet=new LinkedHashSet();
        indexSet.add((int) (T.sunPosition[0]/30.0));
        Date date=new Date(T.startMillis);
        double transit=T.sunStartLongitude;
        double transitEnd;
        LabelledSnapshot planetSpeed=(LabelledSnapshot) A.transitions.get(Planet.SUN);
        if(planetSpeed!=null){
            Snapshot snap=planetSpeed.snapshot;
            Date adjusted=EventUtils.getAdjustedEventTime(snap.date,calc,monthInfo);
            long time=adjusted.getTime();
            // Only a change whose adjusted time falls within the day is used.
            if(dayStart<=time&&dayEnd>=time){
                indexSet.clear();
                indexSet.add(snap.signBefore);
                indexSet.add(snap.signAfter);
                transit=snap.longitudeBefore;
                transitEnd=snap.longitudeAfter;
                date=adjusted;
            }else{
                transitEnd=transit;
            }
        }else{
            transitEnd=transit;
        }
        Integer[] indexArray=(Integer[]) indexSet.toArray(new Integer[0]);
        SegmentTimeline monthTimeline=new SegmentTimeline();
        monthTimeline.start=dayStart;
        monthTimeline.end=dayEnd;
        monthTimeline.timeZone=tz;
        if(indexArray.length>1){
            long time=date.getTime();
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(indexArray[0],dayStart,time));
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(indexArray[1],time,dayEnd));
        }else{
            monthTimeline.addSegment(EvtetorCalc.createMonthPeriod(indexArray[0],dayStart,dayEnd));
        }
        P.monthDetail=monthTimeline;

        // ── Ayana timeline ──
        Hemisphere hemisphere=T.calendarInfo.hemisphere;
        ArrayList segments=monthTimeline.segments;
        Segment holderSt=(Segment) segments.get(0);
        int index_or_sign=holderSt.baseValue;
        // Sign indexes 3 to 8 give Dakshinayana, and all others Uttarayana. The southern
        // hemisphere flips the result. A second segment is added only when the ayana changes
        // within the day.
        Ayana uy=index_or_sign<9&&index_or_sign>=3 ? Ayana.DAKSHINAYANA : Ayana.UTTARAYANA;
        if(hemisphere==Hemisphere.SOUTHERN){
            uy=Ayana.flip(uy);
        }
        SegmentTimeline masaTimeline=new SegmentTimeline();
        masaTimeline.start=monthTimeline.start;
        masaTimeline.end=monthTimeline.end;
        masaTimeline.timeZone=monthTimeline.timeZone;
        masaTimeline.addSegment(new Segment(uy.getAyanaDisplay(),holderSt.startTime,holderSt.endTime));

        if(segments.size()>1){
            Segment secondSt=(Segment) segments.get(1);
            int secondIndex=secondSt.baseValue;
            Ayana uy2=secondIndex<9&&secondIndex>=3 ? Ayana.DAKSHINAYANA : Ayana.UTTARAYANA;
            if(hemisphere==Hemisphere.SOUTHERN){
                uy2=Ayana.flip(uy2);
            }
            if(uy!=uy2){
                masaTimeline.addSegment(new Segment(uy2.getAyanaDisplay(),secondSt.startTime,secondSt.endTime));
            }
        }
        P.ayana=masaTimeline;

        // ── Season timeline ──
        hemisphere=T.calendarInfo.hemisphere;
        holderSt=(Segment) segments.get(0);
        index_or_sign=holderSt.baseValue;
        // Each season covers two signs, so index / 2 selects one of six. The southern hemisphere
        // shifts this by three. For example, sign 7 gives season 3, or season 0 in the south.
        String s1=(String) EvtetorCalc.constants.getSeasonNameList().get((index_or_sign/2+(hemisphere==Hemisphere.SOUTHERN ? 3 : 0))%6);
        masaTimeline=new SegmentTimeline();
        masaTimeline.start=monthTimeline.start;
        masaTimeline.end=monthTimeline.end;
        masaTimeline.timeZone=monthTimeline.timeZone;
        masaTimeline.addSegment(new Segment(s1,holderSt.startTime,holderSt.endTime));

        if(segments.size()>1){
            Segment secondSt=(Segment) segments.get(1);
            int secondIndex=secondSt.baseValue;
            String s2=(String) EvtetorCalc.constants.getSeasonNameList().get((secondIndex/2+(hemisphere==Hemisphere.SOUTHERN ? 3 : 0))%6);
            if(!s1.equals(s2)){
                masaTimeline.addSegment(new Segment(s2,secondSt.startTime,secondSt.endTime));
            }
        }
        P.seasonDetail=masaTimeline;

        // ── Year timeline around the solar month change ──
        JulianDay instantJD2=DateFormatter.toJulianDay(new Date(date.getTime()+-1000L));
        JulianDay instantJD1=DateFormatter.toJulianDay(new Date(date.getTime()+1000L));
        JulianDay[] JDs={instantJD2,instantJD1};
        double[] longitudes=new double[]{transit,transitEnd};
        Long yearStart=dayStart;
        Long yearEnd=dayEnd;

        // Rounds the count of whole periods since the reference JD, less the fraction of the
        // circle given by the longitude, and then applies the fixed offset.
        int q1=(int) (Math.round((JDs[0].jd-588465.5)/365.25636-longitudes[0]/360.0)-3044L);
        Integer year1=q1;
        int q2=(int) (Math.round((JDs[1].jd-588465.5)/365.25636-longitudes[1]/360.0)-3044L);
        Integer year2=q2;
        SegmentTimeline yearTimeline=new SegmentTimeline();
        yearTimeline.start=yearStart;
        yearTimeline.end=yearEnd;
        yearTimeline.timeZone=tz;

        if(!year1.equals(year2)){
            long mid=date.getTime();
            yearTimeline.addSegment(EvtetorCalc.createPeriod(year1,q1+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(q1),dayStart,mid));
            yearTimeline.addSegment(EvtetorCalc.createPeriod(year2,q2+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(q2),mid,dayEnd));
        }else{
            Segment yearSegment=new Segment();
            yearSegment.name=q1+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getLunarYearName(q1);
            yearSegment.baseValue=q1;
            yearSegment.startTime=yearStart;
            yearSegment.endTime=yearEnd;
            yearTimeline.addSegment(yearSegment);
        }
        P.vikramaSamvat=yearTimeline;

        // ── Saka year timeline ──
        dayStart=T.startMillis;
        dayEnd=T.endMillis;
        tz=T.calendarInfo.timeZone;
        Long rs=T.sunrise;
        Long ss=T.previousSunrise;
        SegmentTimeline sakaTimeline=new SegmentTimeline();
        sakaTimeline.start=dayStart;
        sakaTimeline.end=dayEnd;
        sakaTimeline.timeZone=tz;

        // q3 is the Saka year at sunset (or at dayEnd if there is no sunset), and q4 the year at
        // sunrise (or dayStart). A split, when needed, falls at sunrise. Negative years add no
        // segment, so the timeline can be empty.
        int q3=(ss!=null) ? EvtetorCalc.getSakaYear(ss,tz) : EvtetorCalc.getSakaYear(T.dayEnd.getTime(),tz);
        Integer q5=q3;

        int q4=(rs!=null) ? EvtetorCalc.getSakaYear(rs,tz) : EvtetorCalc.getSakaYear(dayStart,tz);
        Integer q6=q4;

        if(!q5.equals(q6)){
            long mid=(rs==null) ? dayStart : rs;
            if(q3>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(q5,q3+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(q3),dayStart,mid));
            }
            if(q4>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(q6,q4+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(q4),mid,dayEnd));
            }
        }else{
            if(q4>=0){
                sakaTimeline.addSegment(EvtetorCalc.createPeriod(q6,(q4+"&nbsp;&nbsp;&middot;&nbsp;&nbsp;"+EvtetorCalc.getYearName(q4)),dayStart,dayEnd));
            }
        }
        P.sakaSamvat=sakaTimeline;
        EvtetorCalc.fillEvtetorFields(P,T,A);
        return P;
    }

    public static Snapshot getMoonDetails(Almanac A,DayComputation T){
        LabelledSnapshot labelledSnapshot=(LabelledSnapshot) A.transitions.get(Planet.MOON);
        Snapshot snapshot=(labelledSnapshot!=null) ? labelledSnapshot.snapshot : null;
        // Without a moon entry, a fallback snapshot uses T.index for both sign fields and sunrise
        // as the time.
        if(snapshot==null){
            snapshot=new Snapshot();
            snapshot.signAfter=snapshot.signBefore=T.moonSign;
            snapshot.date=T.date;
        }
        return snapshot;
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Boundary collection ──
    // ═══════════════════════════════════════════════════════════════════
    public static TreeSet<Long> collectBoundaries(Long startTime,Long endTime,SegmentTimeline t1,SegmentTimeline t2,SegmentTimeline t3,SegmentTimeline t4){
        TreeSet<Long> pointList=new TreeSet();
        pointList.add(startTime);
        if(t1!=null){
            for(Segment sg:(ArrayList<Segment>) t1.segments){
                if(isStrictlyBetween(startTime,endTime,sg.startTime)){
                    pointList.add(sg.startTime);
                }
            }
        }
        if(t2!=null){
            for(Segment sg:(ArrayList<Segment>) t2.segments){
                if(!sg.skipped&&isStrictlyBetween(startTime,endTime,sg.startTime)){
                    pointList.add(sg.startTime);
                }
            }
        }
        if(t3!=null){
            for(Segment sg:(ArrayList<Segment>) t3.segments){
                if(!sg.skipped&&isStrictlyBetween(startTime,endTime,sg.startTime)){
                    pointList.add(sg.startTime);
                }
            }
        }
        if(t4!=null){
            for(Segment sg:(ArrayList<Segment>) t4.segments){
                if(isStrictlyBetween(startTime,endTime,sg.startTime)){
                    pointList.add(sg.startTime);
                }
            }
        }

        return pointList;
    }

    /**
     * Both ends are excluded. A null argument fails on unboxing.
     */
    public static boolean isStrictlyBetween(Long startTime,Long endTime,Long time){
        return (time<endTime&&time>startTime) ? true : false;
    }

    /**
     * Each TreeSet supplies the times at which a combined state can change. Every loop builds the
     * state at each time, and a matching rule adds the resulting Window2 to the Almanac list
     * shown. These lists are appended to, never cleared here.
     */
    public static void populateDailyEvents(EvtetorTables P,Almanac A,TreeSet<Long> allTimePoints1,TreeSet<Long> allTimePoints2,TreeSet<Long> allTimePoints3,TreeSet<Long> allTimePoints4){
        SegmentTimeline daySegmentList=P.weekdays;
        SegmentTimeline yogaSegmentList=P.tithis;
        SegmentTimeline karanaSegmentList=P.nakshatras;
        SegmentTimeline sunDirectionSegmentList=P.ascendantSigns;
        Long startTime=yogaSegmentList.start;

        Long endTime=yogaSegmentList.end;
        SegmentTimeline toSortList=new SegmentTimeline();
        Segment eventBuilder=null;
        toSortList.start=startTime;

        toSortList.end=endTime;
        toSortList.timeZone=yogaSegmentList.timeZone;

        for(Long time:allTimePoints1){
            SnapshotValues useKey
                    =EventUtils.buildSnapshot(time,daySegmentList,yogaSegmentList,karanaSegmentList,sunDirectionSegmentList);

            // Unlike the later loops, a missing state here is an error rather than a skip.
            if(useKey==null){
                throw new IllegalStateException("TLRh_nPE");
            }

            int weekdaySum=(Integer) useKey.weekdayIndex;
            // The sum is weekday + (tithi+1) + (nakshatra+1) + (sign+1), taken modulo 9. For
            // example, 3, 4, 10 and 2 give 8, then 19, then 22, and 22 mod 9 = 4.
            int tithiSum=((Integer) useKey.tithiIndex).intValue()+1+weekdaySum;
            int nakshatraSum=((Integer) useKey.nakshatraIndex).intValue()+1+tithiSum;
            int timerem=(((Integer) useKey.signIndex).intValue()+1+nakshatraSum)%9;

            RahitaPanchaka rahita=RahitaPanchaka.fromIndex(timerem);

            Segment chandranadi=new Segment();

            chandranadi.name=rahita.name()+" <small>"+((rahita==RahitaPanchaka.Shubha) ? "&plus;" : "&minus;")+"</small>";

            chandranadi.startTime=time;
            chandranadi.baseValue=timerem;
            chandranadi.fixedValue=rahita.ordinal();
            if(eventBuilder!=null){
                eventBuilder.endTime=chandranadi.startTime;
            }
            toSortList.addSegment(chandranadi);
            eventBuilder=chandranadi;
        }

        // This needs at least one time point. collectBoundaries always supplies the start.
        eventBuilder.endTime=endTime;
        P.rahita=toSortList;

        // ── Anandadi yoga ──
        toSortList=new SegmentTimeline();
        toSortList.start=karanaSegmentList.start;
        toSortList.end=karanaSegmentList.end;
        toSortList.timeZone=karanaSegmentList.timeZone;
        SegmentTimeline toSortList2=new SegmentTimeline();
        toSortList2.start=karanaSegmentList.start;
        toSortList2.end=karanaSegmentList.end;
        toSortList2.timeZone=karanaSegmentList.timeZone;

        Segment eventBuilder2=null;
        eventBuilder=null;
        for(Long time:allTimePoints3){

            SnapshotValues useKey
                    =EventUtils.buildSnapshot(time,daySegmentList,null,karanaSegmentList,null);

            if(useKey==null){
                continue;
            }

            int nakshatraIndex=(Integer) useKey.nakshatraIndex;
            // Indices above 20 move up by one, so the lookup uses a numbering in which 21 is never
            // produced.
            if(nakshatraIndex>20){
                nakshatraIndex++;
            }
            // The weekday's lookup row must contain the shifted index. Otherwise indexOf returns
            // -1 and the result table access throws.
            int yamahuthaIndex=((List) EvtetorCalc.constants.getAnandadiLookupTable().get((Integer) useKey.weekdayIndex)).indexOf(nakshatraIndex);

            String[] info=EvtetorCalc.constants.getAnandadiResultTable()[yamahuthaIndex];

            Segment holding=new Segment();
            holding.name=info[0]+"<br/><small><i>"+info[1]+"</i></small>&nbsp;";
            holding.startTime=time;
            if(eventBuilder!=null){
                eventBuilder.endTime=time;
            }
            toSortList.addSegment(holding);

            Segment holding2=new Segment();
            holding2.name=info[2];
            holding2.startTime=time;
            if(eventBuilder2!=null){
                eventBuilder2.endTime=time;
            }
            toSortList2.addSegment(holding2);
            eventBuilder2=holding2;
            eventBuilder=holding;
        }

        if(eventBuilder!=null){
            eventBuilder.endTime=karanaSegmentList.end;
        }
        if(eventBuilder2!=null){
            eventBuilder2.endTime=karanaSegmentList.end;
        }
        List segments=Arrays.asList(new SegmentTimeline[]{toSortList,toSortList2});
        P.dadimukham=(SegmentTimeline) segments.get(0);
        P.tamil=(SegmentTimeline) segments.get(1);

        startTime=karanaSegmentList.start;
        endTime=karanaSegmentList.end;
        for(Long item:allTimePoints4){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,yogaSegmentList,null);
            if(useKey==null){
                continue;
            }

            Segment N=(Segment) useKey.target;
            int weekdayIndex=N.baseValue;
            Segment currentThithi=(Segment) useKey.entry;

            if(EventUtils.isInList((List) EvtetorCalc.constants.getSidMap().get(weekdayIndex),currentThithi)){
                // Windows are clipped to the start and end of the timeline held in karanaTimeline.
                Window2 sunMoonConj=EventUtils.intersectTwo(N,currentThithi,Boolean.TRUE,startTime,endTime);
                if(sunMoonConj!=null)
                    A.siddha.add(sunMoonConj);
            }
            if(EventUtils.isInList((List) EvtetorCalc.constants.getMrtMap().get(weekdayIndex),currentThithi)){
                Window2 nsGuliga=EventUtils.intersectTwo(N,currentThithi,Boolean.FALSE,startTime,endTime);
                if(nsGuliga!=null)
                    A.mrityu.add(nsGuliga);
            }
            if(EventUtils.isInList((List) EvtetorCalc.constants.getAdhMap().get(weekdayIndex),currentThithi)){
                Window2 adhSegment=EventUtils.intersectTwo(N,currentThithi,Boolean.FALSE,startTime,endTime);
                if(adhSegment!=null)
                    A.adhama.add(adhSegment);
            }
        }
        for(Long item:allTimePoints3){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,null,karanaSegmentList);
            if(useKey==null){
                continue;
            }

            Segment target=(Segment) useKey.target;
            int targetIndex=target.baseValue;
            Segment owner=(Segment) useKey.owner;

            if(EventUtils.isInList((List) EvtetorCalc.constants.getSarMap().get(targetIndex),owner)){
                Window2 dismantleSunMoon=EventUtils.intersectTwo(target,owner,Boolean.TRUE,startTime,endTime);
                if(dismantleSunMoon!=null)
                    A.sarvarthaSiddhi.add(dismantleSunMoon);
            }
            if(EventUtils.isInList(Collections.singletonList((Integer) EvtetorCalc.constants.getAmrMap().get(targetIndex)),owner)){
                Window2 nanaAmrutham=EventUtils.intersectTwo(target,owner,Boolean.TRUE,startTime,endTime);
                if(nanaAmrutham!=null)
                    A.amritaSiddhi.add(nanaAmrutham);
            }
            if(EventUtils.isInList(Collections.singletonList((Integer) EvtetorCalc.constants.getYamMap().get(targetIndex)),owner)){
                Window2 styWeekday=EventUtils.intersectTwo(target,owner,Boolean.FALSE,startTime,endTime);
                if(styWeekday!=null)
                    A.yamaghantaka.add(styWeekday);
            }
        }
        for(Long item:allTimePoints2){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,yogaSegmentList,karanaSegmentList);
            if(useKey==null){
                continue;
            }

            Segment N=(Segment) useKey.target;
            int weekdayIndex=N.baseValue;
            Segment currentThithi=(Segment) useKey.entry;
            Segment currentNakshatra=(Segment) useKey.owner;

            if(EvtetorCalc.constants.getPushWeekdayPool().contains(weekdayIndex)&&EventUtils.isInList(EvtetorCalc.constants.getPushTiPool(),currentThithi)){
                if(EventUtils.isInList(EvtetorCalc.constants.getDwipNaPool(),currentNakshatra)){
                    Window2 alleluiaNck=EventUtils.intersectThree(N,currentThithi,currentNakshatra,Boolean.TRUE,startTime,endTime);
                    if(alleluiaNck!=null)
                        A.dwipushkara.add(alleluiaNck);
                }
                if(EventUtils.isInList(EvtetorCalc.constants.getTripNaPool(),currentNakshatra)){
                    Window2 etaCwn=EventUtils.intersectThree(N,currentThithi,currentNakshatra,Boolean.TRUE,startTime,endTime);
                    if(etaCwn!=null)
                        A.tripushkara.add(etaCwn);
                }
            }
        }

        startTime=karanaSegmentList.start;
        endTime=karanaSegmentList.end;

        for(Long item:allTimePoints4){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,yogaSegmentList,null);
            if(useKey==null){
                continue;
            }
            Segment N=(Segment) useKey.target;
            int weekdayIndex=N.baseValue;
            Segment B=(Segment) useKey.entry;
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getVishMap().get(weekdayIndex),B)){
                Window2 bhadraSegment=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(bhadraSegment!=null)
                    A.visha.add(bhadraSegment);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getHuthMap().get(weekdayIndex),B)){
                Window2 nthnPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nthnPap!=null)
                    A.hutashana.add(nthnPap);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getKrakMap().get(weekdayIndex),B)){
                Window2 nthnPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nthnPap!=null)
                    A.krakacha.add(nthnPap);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getSamvMap().get(weekdayIndex),B)){
                Window2 nthnPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nthnPap!=null)
                    A.samvartaka.add(nthnPap);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getDagTiMap().get(weekdayIndex),B)){
                Window2 nthnPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nthnPap!=null)
                    A.dagdhaTithi.add(nthnPap);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getAmrTiMap().get(weekdayIndex),B)){
                Window2 nthnPap=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(nthnPap!=null)
                    A.amritaTithi.add(nthnPap);
            }
        }

        for(Long item:allTimePoints3){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,null,karanaSegmentList);
            if(useKey==null){
                continue;
            }
            Segment N=(Segment) useKey.target;
            int weekdayIndex=N.baseValue;
            Segment B=(Segment) useKey.owner;

            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getAshuMap().get(weekdayIndex),B)){
                Window2 sawanOrigin=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(sawanOrigin!=null)
                    A.ashubha.add(sawanOrigin);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShbaMap().get(weekdayIndex),B)){
                Window2 uthNuth=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(uthNuth!=null)
                    A.shubhaAdi.add(uthNuth);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShbmMap().get(weekdayIndex),B)){
                Window2 nthnSon=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(nthnSon!=null)
                    A.shubhaMadhya.add(nthnSon);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShobMap().get(weekdayIndex),B)){
                Window2 uthNad=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(uthNad!=null)
                    A.shobhana.add(uthNad);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getShriMap().get(weekdayIndex),B)){
                Window2 javaNan=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(javaNan!=null)
                    A.shri.add(javaNan);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getUtpaMap().get(weekdayIndex),B)){
                Window2 etaEma=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(etaEma!=null)
                    A.utpata.add(etaEma);
            }
            if(EventUtils.matchesSingle((Integer) EvtetorCalc.constants.getKanaMap().get(weekdayIndex),B)){
                Window2 bhavaSegment=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(bhavaSegment!=null)
                    A.kana.add(bhavaSegment);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getNashMap().get(weekdayIndex),B)){
                Window2 huthPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(huthPap!=null)
                    A.nasha.add(huthPap);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getMrtNaMap().get(weekdayIndex),B)){
                Window2 nanaGulikha=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nanaGulikha!=null)
                    A.mrityuNakshatra.add(nanaGulikha);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getSidNaMap().get(weekdayIndex),B)){
                Window2 uthPap=EventUtils.intersectTwo(N,B,Boolean.TRUE,startTime,endTime);
                if(uthPap!=null)
                    A.siddhaNakshatra.add(uthPap);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getDagMap().get(weekdayIndex),B)){
                Window2 nthPap=EventUtils.intersectTwo(N,B,Boolean.FALSE,startTime,endTime);
                if(nthPap!=null)
                    A.dagdha.add(nthPap);
            }
        }

        for(Long item:allTimePoints2){
            Triple useKey=EventUtils.buildCombined(item,daySegmentList,yogaSegmentList,karanaSegmentList);
            if(useKey==null){
                continue;
            }

            Segment N=(Segment) useKey.target;
            int weekdayIndex=N.baseValue;
            Segment currentThithi=(Segment) useKey.entry;
            Segment currentNakshatra=(Segment) useKey.owner;

            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getSuthTiMap().get(weekdayIndex),currentThithi)&&EventUtils.containsNextValue((List) EvtetorCalc.constants.getSuthNaMap().get(weekdayIndex),currentNakshatra)){
                Window2 nanasileti=EventUtils.intersectThree(N,currentThithi,currentNakshatra,Boolean.TRUE,startTime,endTime);
                if(nanasileti!=null)
                    A.sutha.add(nanasileti);
            }
            if(EventUtils.containsNextValue((List) EvtetorCalc.constants.getVinaTiMap().get(weekdayIndex),currentThithi)&&EventUtils.containsNextValue((List) EvtetorCalc.constants.getVinaNaMap().get(weekdayIndex),currentNakshatra)){
                Window2 svnrnng=EventUtils.intersectThree(N,currentThithi,currentNakshatra,Boolean.FALSE,startTime,endTime);
                if(svnrnng!=null)
                    A.vinasha.add(svnrnng);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Event detail builders ──
    // ═══════════════════════════════════════════════════════════════════
    public static IntArrayKey computeKarana(String key,JulianDay d,Ephemeris calc,EpAyana ayana){
        int[] r1=EvtetorCalc.getSunMoonRasi(ayana,d,calc);
        IntArrayKey v=new IntArrayKey(r1);
        int first=r1[0];
        // When the key has at most one whitespace-separated token, it is replaced by the pair
        // [sign, 1]. For "Krishna" the sign is advanced by one, modulo 12, so 11 becomes 0.
        if(v.key.split("\\s").length<=1){
            first=(key.equals("Krishna")) ? (first+1)%12 : first;
            r1=new int[]{first,1};
            v=new IntArrayKey(r1);
        }
        return v;
    }

    public static Segment toSegment(IntArrayKey intermediate,Long from,Long to){
        Segment sg=new Segment();
        sg.name=intermediate.key;
        sg.baseValue=intermediate.values[0];
        sg.fixedValue=intermediate.values[1];
        sg.startTime=from;
        sg.endTime=to;
        return sg;
    }

    public static SegmentTimeline toSeasonSegments(SegmentTimeline tlg,DayComputation T){
        SegmentTimeline timeline=new SegmentTimeline();
        timeline.start=tlg.start;
        timeline.end=tlg.end;
        timeline.timeZone=T.calendarInfo.timeZone;
        Set seasonalNumbers=new LinkedHashSet();
        ArrayList list=tlg.segments;
        for(Segment nk:(ArrayList<Segment>) list){
            // Two signs map to one season. The per-segment form is used only when the segments
            // fall in different seasons. Otherwise the first segment's season spans the whole
            // timeline.
            seasonalNumbers.add((int) (nk.baseValue/2.0d));
        }
        if(seasonalNumbers.size()>1){
            for(Segment sg:(ArrayList<Segment>) list){
                timeline.addSegment(seasonSegment(sg.baseValue,T.calendarInfo.hemisphere,sg.startTime,sg.endTime));
            }
        }else{
            timeline.addSegment(seasonSegment(((Segment) list.get(0)).baseValue,T.calendarInfo.hemisphere,tlg.start,tlg.end));
        }
        return timeline;
    }

    public static Segment seasonSegment(int index,Hemisphere hemisphere,Long start,Long end){
        int season=(int) (index/2.0d);
        // For example, index 9 gives season 4, and in the southern hemisphere (4+3) mod 6 = 1.
        if(hemisphere==Hemisphere.SOUTHERN){
            season+=3;
            season%=6;
        }
        Segment sg=new Segment();
        sg.name=(String) EvtetorCalc.constants.getSeasonNameList().get(season);
        sg.baseValue=season;
        sg.startTime=start;
        sg.endTime=end;
        return sg;
    }

    /**
     * Input has the form "flag|name". Only a flag that Boolean.parseBoolean reads as true gives
     * &plus;. For example, "true|X" gives "X <small>&plus;</small>". Input without "|" throws.
     */
    public static String formatWithSign(String str){
        String[] data=str.split("\\|");
        return data[1]+" <small>"+((Boolean.parseBoolean(data[0])) ? "&plus;" : "&minus;")+"</small>";
    }

    public static String formatWithSignAlt(String str){
        String[] data=str.split("\\|");
        return data[1]+" <small>"+((Boolean.parseBoolean(data[0])) ? "&plus;" : "&minus;")+"</small>";
    }

    // ═══════════════════════════════════════════════════════════════════
    // ── Sun crossing calculations ──
    // ═══════════════════════════════════════════════════════════════════
    public static RiseSetEvent computeSunCrossings(Date T,DayComputation dxt,Ephemeris calc){
        RiseSetEvent event=new RiseSetEvent(false);
        LocationInfo calendarInfo=dxt.calendarInfo;
        Position position=calendarInfo.position;
        TimeZone tz=calendarInfo.timeZone;
        int discMask=calendarInfo.discRule.getDiscFlag();
        double[] geo=new double[]{position.longitude,position.latitude,position.altitude};
        JulianDay JD=DateFormatter.toJulianDay(DateFormatter.getDayStart(T,tz));

        Date nextT=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,JD,geo,Ephemeris.RISE,discMask);
        // The second search starts from the first crossing when one was found, so the second
        // crossing never precedes it.
        Date nextS=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,nextT!=null ? DateFormatter.toJulianDay(nextT) : JD,geo,Ephemeris.SET,discMask);
        boolean isSouth=EvtetorCalc.isSouthOfEquator(Ephemeris.SUN,calc,JD);

        CrossType type;
        // With neither crossing found, the body's side of the equator at midnight decides whether
        // it stays risen or stays set.
        if(nextT==null&&nextS==null){
            type=isSouth==position.latitude<0 ? CrossType.NO_CHANGE_PREVIOUSLY_RISEN
                    : CrossType.NO_CHANGE_PREVIOUSLY_SET;
        }else if(nextT!=null&&nextS!=null){
            type=CrossType.RISEN_AND_SET;
        }else if(nextT!=null){
            type=CrossType.ONLY_RISEN;
        }else{
            type=CrossType.ONLY_SET;
        }

        event.start=nextT;
        event.end=nextS;
        event.crossType=type;

        if(type!=CrossType.NO_CHANGE_PREVIOUSLY_SET&&type!=CrossType.NO_CHANGE_PREVIOUSLY_RISEN){
            if(type!=CrossType.ONLY_SET){
                event.riseAzimuth=EvtetorCalc.getAzimuth(Ephemeris.SUN,DateFormatter.toJulianDay(nextT),calc,geo);
            }
            if(type!=CrossType.ONLY_RISEN){
                event.setAzimuth=EvtetorCalc.getAzimuth(Ephemeris.SUN,DateFormatter.toJulianDay(nextS),calc,geo);
            }
            if(type==CrossType.RISEN_AND_SET){
                // durationMillis runs from this set to the following rise. It stays unset if no
                // later rise is found.
                event.dayLength=(nextT!=null&&nextS!=null) ? nextS.getTime()-nextT.getTime() : 0L;
                Date nextRise=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(nextS),geo,Ephemeris.RISE,discMask);
                if(nextRise!=null)
                    event.nightLength=nextRise.getTime()-nextS.getTime();
                event.transitTime=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(nextT),geo,Ephemeris.TRANSIT,discMask);
                event.dawn=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,JD,geo,Ephemeris.CIVIL_TWILIGHT|Ephemeris.RISE,discMask);
                event.dusk=EvtetorCalc.findEventDate(Ephemeris.SUN,calc,DateFormatter.toJulianDay(nextS),geo,Ephemeris.CIVIL_TWILIGHT|Ephemeris.SET,discMask);
            }
        }else if(type==CrossType.NO_CHANGE_PREVIOUSLY_RISEN){
            // A body that stays risen gets a full day of 86,400,000 ms and no night. One that
            // stays set gets the reverse.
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
        Segment last=null;
        for(Segment segment:(List<Segment>) segments){
            Long segStart=segment.startTime;
            // A segment is kept when its start or its end lies strictly inside (start, end). A
            // segment with both ends outside is not added.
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

    public static SegmentTimeline buildCrossingSegments(RiseSetEvent prevDxE,RiseSetEvent thisDxE,RiseSetEvent nextDxE,int planetId,int pairSelector,long start,long end,TimeZone tz,Selector src,AppCallbacks cb){
        SegmentTimeline result=new SegmentTimeline();
        // Adds the span from the previous day's last crossing to today's first when the previous
        // day ends set and today rises. Then today's own segments are added. Last comes the span
        // into the next day, added without a closing marker.
        if((prevDxE.crossType==CrossType.ONLY_SET||prevDxE.crossType==CrossType.RISEN_AND_SET)&&(thisDxE.crossType==CrossType.RISEN_AND_SET||thisDxE.crossType==CrossType.ONLY_RISEN)){
            List segs=cb.computeSegments(prevDxE,thisDxE,planetId);
            addOverlappingSegments(segs,result,start,end,true);
        }
        if(thisDxE.crossType==CrossType.RISEN_AND_SET){
            List segs=src.buildSegments(thisDxE,pairSelector);
            addOverlappingSegments(segs,result,start,end,true);
            if(nextDxE.crossType==CrossType.RISEN_AND_SET||nextDxE.crossType==CrossType.ONLY_RISEN){
                segs=cb.computeSegments(thisDxE,nextDxE,pairSelector);
                addOverlappingSegments(segs,result,start,end,false);
            }
        }

        result.start=start;
        result.end=end;
        result.timeZone=tz;
        return result;
    }

    public static int getDayDirection(EpAyana ayana,JulianDay JD,Ephemeris calc){
        double[] sunPos=EvtetorCalc.getSunPosition(ayana,JD,calc);
        double sunLon=sunPos[0];
        double[] moonPos=EvtetorCalc.getMoonPosition(ayana,JD,calc);
        double moonLon=moonPos[0];
        // The moon is lifted by 360 when it is behind the sun, giving an elongation of 0 to 360.
        // The result is 1 for under 180°. For example, sun 350 and moon 10 give 370 - 350 = 20, so
        // the result is 1.
        moonLon=(moonLon<sunLon) ? moonLon+360 : moonLon;
        moonLon=moonLon-sunLon<180 ? 1 : 0;
        return (int) moonLon;
    }

    public static ArrayList planetOrderFrom(int start){
        ArrayList ls=new ArrayList();
        for(int i=0;i<8;i++){
            // Rotates the eight-entry order to begin at start. For example, 5 gives 5, 6, 7, 0, 1,
            // 2, 3, 4. A negative start makes the index negative and throws.
            int idx=(start+i)%8;
            ls.add((String) EvtetorCalc.constants.getGkPlanetOrder().get(idx));
        }
        return ls;
    }

    public static Triple lookupGkPlanet(String planetId){
        String raw=(String) EvtetorCalc.constants.getGkDataMap().get(planetId);
        if(raw==null){
            throw new IllegalStateException(StringUtil.concat("TLGkS_gGD_",planetId));
        }
        // The entry has the form "entry|target|PLANET". Planet.valueOf throws
        // IllegalArgumentException for a name that is not a constant. Fewer than three fields
        // throw on access.
        String[] fields=raw.split("\\|");
        Triple t=new Triple();
        t.owner=Planet.valueOf(planetId);
        t.entry=fields[0];
        t.target=fields[1];
        // Validates the planet named in the third field
        Planet.valueOf(fields[2]);
        return t;
    }

    public static List getEventNames(String key){
        // Uses only the first EventMetaData for the key. A missing key fails with a null
        // dereference.
        return ((EventMetaData) ((EventMetaDataList) eventMetaMap.get(key)).getList().get(0)).getEventNames();
    }

    public static void addDayPartSpan(HashMap map,GtDayPart part,long start,long end,DayComputation T){
        EventSpan existing=(EventSpan) map.get(part);
        // The first span for a part sets start, end and duration. Later spans only push end later.
        // Start and duration stay as first set.
        if(existing==null){
            EventSpan created=new EventSpan(false);
            created.start=new Date(start);
            created.end=new Date(end);
            created.duration=end-start;
            created.timeZone=T.calendarInfo.timeZone;
            map.put(part,created);
        }else{
            Date endDate=new Date(end);
            if(endDate.after(existing.end)){
                existing.end=endDate;
            }
        }
    }

    public static void addGtSegment(HashMap map,GtDayPart part,long start,long end,int index,Almanac A){
        SegmentTimeline timeline=(SegmentTimeline) map.get(part);
        if(timeline==null){
            timeline=new SegmentTimeline();
            timeline.timeZone=A.timeZone;
            timeline.start=start;
            timeline.end=end;
            map.put(part,timeline);
        }
        Segment segment=new Segment();
        int weekday=A.weekday;
        // Entries have the form "name|flag" with an optional "|weekdays" list. The weekday is
        // matched as a decimal string. For example, "X|true|1,7" on weekday 7 shows &minus;.
        String[] fields=((String) EvtetorCalc.constants.getGtDataList().get(index)).split("\\|");
        boolean positive=Boolean.parseBoolean(fields[1]);
        // A third field lists weekdays on which the sign is reversed
        boolean shown=fields.length==3&&Arrays.asList(fields[2].split(",")).contains(""+weekday) ? !positive : positive;
        segment.name=fields[0]+" <small>"+(shown ? "&plus;" : "&minus;")+"</small>";
        segment.startTime=start;
        segment.endTime=end;
        timeline.segments.add(segment);
        // Only the end is widened. The timeline start stays at the start given by the first call
        // for that part.
        if(end>timeline.end){
            timeline.end=end;
        }
    }

}
