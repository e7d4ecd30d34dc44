/*
 * Bodies used for sign positions, each with an integer flag returned by getSePlanetFlag and a
 * display resource key.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.EnumSet;

public enum Planet {

    SUN(0, "dp_key_sign_su"),
    MOON(1, "dp_key_sign_mo"),
    MERCURY(2, "dp_key_sign_me"),
    VENUS(3, "dp_key_sign_ve"),
    MARS(4, "dp_key_sign_ma"),
    JUPITER(5, "dp_key_sign_ju"),
    SATURN(6, "dp_key_sign_sa"),
    RAHU(10, "dp_key_sign_ra"),
    KETU(10, "dp_key_sign_ke");

    /**
     * EnumSet.range follows declaration order, so this gives MERCURY through KETU; moving a
     * constant changes the set.
     */
    public static EnumSet<Planet> nonLuminaries() {
        return EnumSet.range(MERCURY, KETU);
    }

    private final int sePlanetFlag;
    private final String displayKey;

    Planet(int sePlanetFlag, String displayKey) {
        this.sePlanetFlag = sePlanetFlag;
        this.displayKey = displayKey;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public int getSePlanetFlag() {
        return sePlanetFlag;
    }

    public boolean isNode() {
        return this == RAHU || this == KETU;
    }
}
