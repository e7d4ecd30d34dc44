/*
 * Callback pair for a diagnostic notice and a numeric install result with a payload.
 */
package app.support;

import java.io.Serializable;

public interface InstallResultListener {
    void onDiagnostic();

    void onInstallResult(int resultCode, Serializable payload);
}
