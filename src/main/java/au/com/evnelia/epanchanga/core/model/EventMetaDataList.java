/*
 * Serializable wrapper around a list of EventMetaData, carrying the same three flags at list
 * level.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;
import java.util.List;

public class EventMetaDataList implements Serializable {

    static final long serialVersionUID = -1844998497094401L;

    private List<EventMetaData> list;
    private Boolean moon;
    private Boolean pvFlag;
    private Boolean special;

    public List<EventMetaData> getList() {
        return list;
    }

    public Boolean hasMoon() {
        return moon;
    }

    /**
     * Returns a primitive from a Boolean field that starts null, so setPvFlag must be called
     * first. hasSpecial needs setSpecial in the same way, while hasMoon can return null.
     */
    public boolean hasPvFlag() {
        return pvFlag;
    }

    public boolean hasSpecial() {
        return special;
    }

    public void setList(List<EventMetaData> list) {
        this.list = list;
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
