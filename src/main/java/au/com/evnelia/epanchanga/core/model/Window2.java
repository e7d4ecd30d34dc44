/*
 * A start and end with a positive flag, all boxed values that can be null.
 */
package au.com.evnelia.epanchanga.core.model;

public final class Window2 {
    public Long start;
    public Long end;
    public Boolean positive;
}
