/*
 * A mutable holder with no logic, so readers must check each Integer for null before unboxing.
 */
package tuple;

/**
 * The state at one instant: weekday, tithi value, paksha, nakshatra value and sign (each null when
 * its timeline was not given).
 */
public final class SnapshotValues {
    public Integer weekdayIndex;
    public Integer tithiIndex;
    public Integer pakshaIndex;
    public Integer nakshatraIndex;
    public Integer signIndex;
}
