/*
 * Serializable metadata for an event group: a day part type, the event names and three flags, all
 * set through setters and all starting null.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;
import java.util.List;

public class EventMetaData implements Serializable {

    static final long serialVersionUID = -29948774772812289L;

    private DayPartType dayPartType;
    private List<String> eventNames;
    private Boolean moon;
    private Boolean pvFlag;
    private Boolean special;

    public DayPartType getDayPartType() {
        return dayPartType;
    }

    public List<String> getEventNames() {
        return eventNames;
    }

    public Boolean isMoon() {
        return moon;
    }

    /**
     * Unboxes a Boolean field that starts null, so setPvFlag must run before this is read.
     * isSpecial needs setSpecial in the same way, while isMoon returns the Boolean as stored and
     * can be null.
     */
    public boolean isPvFlag() {
        return pvFlag;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setDayPartType(DayPartType dayPartType) {
        this.dayPartType = dayPartType;
    }

    public void setEventNames(List<String> eventNames) {
        this.eventNames = eventNames;
    }

    public void setMoon(Boolean moon) {
        this.moon = moon;
    }

    public void setPvFlag(boolean pvFlag) {
        this.pvFlag = pvFlag;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }
}
