/*
 * Reports an integer version for a named module, optionally honoring a flag.
 */
package ads.factory;

import android.content.Context;

public interface ModuleVersionProvider {
    int getModuleVersion(Context context, String moduleName);

    int getModuleVersionWithFlag(Context context, String moduleName, boolean flag);
}
