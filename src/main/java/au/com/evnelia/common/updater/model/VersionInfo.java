package au.com.evnelia.common.updater.model;

import u7.c_2;

/**
 * Each field's serialized key is the fixed string in its annotation. Renaming a field does not
 * change its key.
 */
public class VersionInfo {
    @c_2("kg_tf")
    private int versionCode;
    @c_2("3f_ga")
    private String version;
    @c_2("fs_3q")
    private String name;
    @c_2("98_da")
    private String packageName;
    @c_2("gh_63")
    private String prettyName;
    @c_2("1a_uy")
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
