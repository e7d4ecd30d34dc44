/*
 * Holds a key-to-view-id HashMap filled by put, plus an optional screen reference. Both
 * constructors drop the kind number.
 */
package views;

import android.app.Activity;

import java.util.HashMap;

/**
 * Maps each display data key ("dp_key_...") to the id of the view that shows it.
 */
public final class ViewIdMap {
    public final HashMap<String, Integer> viewIds = new HashMap<>();
    /** The screen the drawer listener opens other screens from (kind 25); null for the key maps. */
    public final Activity activity;

    /**
     * The int is the map's kind number (27); it is not used.
     */
    public ViewIdMap(int kind) {
        this.activity = null;
    }

    public ViewIdMap(Activity activity, int kind) {
        this.activity = activity;
    }

    public void put(int id, String key) {
        // The key is the map key, so a second put with the same key replaces the id, while two
        // keys may share one id.
        viewIds.put(key, id);
    }
}
