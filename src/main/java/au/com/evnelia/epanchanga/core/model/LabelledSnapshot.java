/*
 * Pairs a Snapshot, created in the constructor and so never null, with title text.
 */
package au.com.evnelia.epanchanga.core.model;

public final class LabelledSnapshot {
    public final Snapshot snapshot;
    public String title;
    public String subtitle;

    public LabelledSnapshot() {
        snapshot = new Snapshot();
    }
}
