package ads.factory;

import android.content.Context;

import com.google.android.gms.internal.ads.s_2;

/**
 * Creates an s_2 for moduleName, given a provider for module versions.
 */
public interface ModuleLoaderFactory {
    s_2 createModule(Context context, String moduleName, ModuleVersionProvider moduleVersionProvider);
}
