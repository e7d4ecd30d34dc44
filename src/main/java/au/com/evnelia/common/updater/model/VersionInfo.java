/*
 * Holds an app's version data read from JSON by Gson. Each field maps to its JSON key through
 * SerializedName, and only the version code, name and download link are exposed.
 */
package au.com.evnelia.common.updater.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    @SerializedName("kg_tf")
    private int versionCode;
    @SerializedName("3f_ga")
    private String version;
    @SerializedName("fs_3q")
    private String name;
    @SerializedName("98_da")
    private String packageName;
    @SerializedName("gh_63")
    private String prettyName;
    @SerializedName("1a_uy")
    private String downloadLink;

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getName() {
        return name;
    }

    public final String getDownloadLink() {
        return downloadLink;
    }
}
