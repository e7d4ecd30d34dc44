/*
 * Creates a named module object, consulting a supplied version provider.
 */
package ads.factory;

import android.content.Context;


public interface ModuleLoaderFactory {
    Object createModule(Context context, String moduleName, ModuleVersionProvider moduleVersionProvider);
}
