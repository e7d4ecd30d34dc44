/*
 * Carries three untyped public references. The no-argument constructor leaves all three null for
 * the caller to assign.
 */
package app.holder;

/**
 * Three values read back as target, entry and owner.
 */
public final class Triple {
    public Object target;
    public Object entry;
    public Object owner;

    public Triple() {
    }

    public Triple(Object target, Object entry, Object owner) {
        this.target = target;
        this.entry = entry;
        this.owner = owner;
    }
}
