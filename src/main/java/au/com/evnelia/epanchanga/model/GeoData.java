/*
 * Pairs a Position with three display strings for latitude, longitude and place. The setters are
 * independent and nothing derives the strings from the Position, so whoever fills the object must
 * keep them consistent.
 */
package au.com.evnelia.epanchanga.model;

import au.com.evnelia.epanchanga.core.model.Position;

import java.io.Serializable;

public class GeoData implements Serializable {

    /**
     * Java serialization of a GeoData with a location set succeeds only if the Position object is
     * itself serializable.
     */
    private Position geoLocation;
    private String latitudeDesc;
    private String locationDesc;
    private String longitudeDesc;

    // Getters

    public Position getGeoLocation() {
        return geoLocation;
    }

    public String getLatitudeDesc() {
        return latitudeDesc;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public String getLongitudeDesc() {
        return longitudeDesc;
    }

    // Setters

    public void setGeoLocation(Position gPos) {
        this.geoLocation = gPos;
    }

    public void setLatitudeDesc(String latDesc) {
        this.latitudeDesc = latDesc;
    }

    public void setLocationDesc(String loc) {
        this.locationDesc = loc;
    }

    public void setLongitudeDesc(String longDesc) {
        this.longitudeDesc = longDesc;
    }
}
