/*
 * Walks the app's screens starting from the launcher intent. Each step starts one activity, waits
 * for the next activity it launches, prints its visible texts and saves a PNG of its decor view
 * under target/screens. The walk ends when a screen starts nothing within the wait, or after ten
 * screens. Files are named by step number and class name, so a rerun overwrites the earlier
 * images.
 */
package au.com.evnelia.epanchanga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from the manifest's launcher activity, follows each
 * screen it starts, prints each screen's class and visible texts and writes a PNG of each into
 * target/screens/. Not a test: surefire runs it only when named, with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cap of 10 ends the walk even when screens keep starting one another.
        for (int n = 1; next != null && n <= 10; n++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            next = null;
            // Screens may start the next one from a background task: wait for it a while.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Sleeps only while the screen is still open; a finishing screen is checked again
                // at once. The loop runs at most 200 rounds of up to 50 ms each, about ten
                // seconds.
                if (next == null && !screen.isFinishing()) {
                    Thread.sleep(50);
                }
            }
            System.out.println("== " + n + ". " + type.getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            // Width and height are raised to at least 1 because createBitmap rejects a zero size,
            // which happens when the view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   " + png.getPath());
        }
    }

    /**
     * Depth first: an invisible or gone view hides its whole subtree, and empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
