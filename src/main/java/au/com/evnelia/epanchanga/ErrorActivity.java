/*
 * Shows an error screen whose description text depends on ErrorLog.isInEea(). Its restart button
 * starts LoaderActivity again and finishes this screen, while back quits the app.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

public class ErrorActivity extends BaseActivity {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    @Override
    public final void onBackPressed() {
        quitApp();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);

        final TextView errorDesc = findViewById(R.id.id_err_errorDescStr);
        errorDesc.setText(getString(ErrorLog.isInEea() ? R.string.str_error_descPrivate : R.string.str_error_desc));

        // This screen finishes right after the loader starts, so back from the loader does not
        // return to the error.
        findViewById(R.id.id_err_restart).setOnClickListener(v -> {
            startActivity(new Intent(this, LoaderActivity.class));
            finish();
        });
    }
}
