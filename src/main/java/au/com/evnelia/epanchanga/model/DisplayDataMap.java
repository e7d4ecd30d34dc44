/*
 * Wraps a HashMap of display strings keyed by name. setData replaces any earlier value for the
 * same key, and getKeys returns the keys in no fixed order.
 */
package au.com.evnelia.epanchanga.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the entire set of display keys and values
 */
public class DisplayDataMap implements Serializable {

    private final Map<String, String> dataMap = new HashMap<>();

    public String getData(String key) {
        // A null key returns null without touching the map.
        if (key != null) {
            return dataMap.get(key);
        }

        return null;
    }

    public List<String> getKeys() {
        // Returns a fresh copy, so callers can change the list without affecting the stored keys.
        return new ArrayList<>(dataMap.keySet());
    }

    public void setData(String key, String val) {
        dataMap.put(key, val);
    }
}
