/*
 * Exit screen: shows a toolbar plus a title and description rendered from HTML string resources;
 * Back calls the inherited exitApp, while the close button finishes the task's activities.
 */
package au.com.evnelia.epanchanga;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import au.com.evnelia.epanchanga.util.UiHelper;

public class ExitActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Back does not just pop this screen; it goes through exitApp instead.
     */
    @Override
    public final void onBackPressed() {
        exitApp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);

        ((TextView) findViewById(R.id.id_exit_title)).setText(Html.fromHtml(getString(R.string.str_exit_title)));
        ((TextView) findViewById(R.id.id_exit_desc)).setText(Html.fromHtml(getString(R.string.str_exit_desc)));
        // finishAffinity closes this activity and those below it sharing its affinity.
        findViewById(R.id.id_exit_close).setOnClickListener(v -> finishAffinity());
    }
}
