/*
 * Holds two HTML strings, set once, that a row shows side by side: label first, value second.
 */
package au.com.evnelia.epanchanga.core.model;

/**
 * A display row's two HTML columns: the label (names) and the value (times and notes).
 */
public final class HtmlPair {
    public final String label;
    public final String value;

    public HtmlPair(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
