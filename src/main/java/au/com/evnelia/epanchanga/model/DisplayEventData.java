/*
 * Serializable holder of display strings for one event row. Each value is a String set through a
 * setter and read back unchanged, with no parsing or validation, so any field not yet set reads as
 * null. Because every field is a String, the whole object serializes without extra handling and
 * can be stored or passed between components as one unit.
 */
package au.com.evnelia.epanchanga.model;

import java.io.Serializable;

public class DisplayEventData implements Serializable {

    private String date;
    private String day;

    private String eventNames;
    private String endDate;
    private String startDate;

    private String from;
    private String note;
    private String modStatus;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getEventNames() {
        return eventNames;
    }

    public String getFrom() {
        return from;
    }

    public String getModStatus() {
        return modStatus;
    }

    public String getNote() {
        return note;
    }

    // Setter
    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEventNames(String eventNames) {
        this.eventNames = eventNames;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setModStatus(String modStatus) {
        this.modStatus = modStatus;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
