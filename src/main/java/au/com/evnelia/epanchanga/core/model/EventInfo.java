/*
 * An immutable name with an importance flag, either of which may be null.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;

public class EventInfo implements Serializable {

    static final long serialVersionUID = -5493411454L;

    private final String name;
    private final Boolean important;

    public EventInfo(String name, Boolean important) {
        this.name = name;
        this.important = important;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance can equal an
        // EventInfo; both fields are compared null-safely.
        if (!(o instanceof EventInfo)) return false;

        EventInfo eventInfo = (EventInfo) o;
        if (getName() != null ? !getName().equals(eventInfo.getName()) : eventInfo.getName() != null)
            return false;
        return getImportant() != null ? getImportant().equals(eventInfo.getImportant()) :
            eventInfo.getImportant() == null;

    }

    public Boolean getImportant() {
        return important;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getImportant() != null ? getImportant().hashCode() : 0);
        return result;
    }

    /**
     * Joins name and flag with "!", e.g. "A!true" or "A!null"; Event.getNamesAsString builds its
     * sort text from this.
     */
    @Override
    public String toString() {
        return name + "!" + important;
    }
}
