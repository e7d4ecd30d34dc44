/*
 * A serializable, sortable event made of a date with optional start and end, a key, a note, a time
 * zone, a modified flag and an ordered list of EventInfo names. equals and hashCode use the same
 * eight fields, so they stay consistent for sets and map keys. Both need date, key, time zone and
 * the modified flag to be non-null. compareTo sorts by date, then key, then the joined names, and
 * looks at no other field.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Event implements Serializable, Comparable<Event> {

    /**
     * Changing this value makes events serialized earlier fail to deserialize.
     */
    static final long serialVersionUID = -34993454L;

    /**
     * Starts as an empty list so that addEventInfo works on a new event. setEventInfoList swaps in
     * the caller's list object, and later adds go into that list.
     */
    private List<EventInfo> eventInfoList = new ArrayList<>();

    private TimeZone timeZone;
    private Date date;
    private Date endDate;
    private Date startDate;
    private String key;
    private String note;
    private Boolean modded = Boolean.FALSE;

    public void addEventInfo(EventInfo eventInfo) {
        eventInfoList.add(eventInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (!modded.equals(event.modded)) return false;
        if (!date.equals(event.date)) return false;
        if (endDate != null ? !endDate.equals(event.endDate) : event.endDate != null)
            return false;
        if (!key.equals(event.key)) return false;
        if (!eventInfoList.equals(event.eventInfoList)) return false;
        if (note != null ? !note.equals(event.note) : event.note != null) return false;
        if (startDate != null ? !startDate.equals(event.startDate) : event.startDate != null)
            return false;
        if (!timeZone.equals(event.timeZone)) return false;

        return true;
    }

    public Date getDate() {
        return date;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<EventInfo> getEventInfoList() {
        return eventInfoList;
    }

    public String getKey() {
        return key;
    }

    /**
     * Joins the toString of each EventInfo with commas, then drops the leading comma. For example,
     * infos (A, true) and (B, false) give "A!true,B!false", and an empty list gives "".
     */
    public String getNamesAsString() {
        StringBuilder sb = new StringBuilder();
        for (EventInfo eventInfo : eventInfoList) {
            sb.append(",").append(eventInfo);
        }
        return sb.length() > 0 ? sb.toString().substring(1) : "";
    }

    public String getNote() {
        return note;
    }

    public Date getStartDate() {
        return startDate;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public int hashCode() {
        int result = eventInfoList.hashCode();
        result = 31 * result + timeZone.hashCode();
        result = 31 * result + date.hashCode();
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + key.hashCode();
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (modded ? 1 : 0);
        return result;
    }

    public boolean isModded() {
        return modded;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEventInfoList(List<EventInfo> eventInfoList) {
        this.eventInfoList = eventInfoList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModded(Boolean modded) {
        this.modded = modded;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Two events with the same date, key and names compare as 0 even when their start, end, note
     * or time zone differ, so a sorted set would keep only one of them.
     */
    @Override
    public int compareTo(Event o) {
        int delta = getDate().compareTo(o.getDate());
        if (delta == 0) {
            delta = getKey().compareTo(o.getKey());
        }
        if (delta == 0) {
            delta = getNamesAsString().compareTo(o.getNamesAsString());
        }
        return delta;
    }
}
