/*
 * An EventSpan that carries a text label.
 */
package au.com.evnelia.epanchanga.core.model;

public final class NamedEvent extends EventSpan {
    public String label;

    public NamedEvent(boolean flag) {
        super(flag);
    }
}
