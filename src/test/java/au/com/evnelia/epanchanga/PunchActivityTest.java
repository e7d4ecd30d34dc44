/*
 * Exercises the main day screen against a cache filled as the loader fills it: display data from
 * buildDisplayData and one named festival for yesterday, today and tomorrow, with today flagged.
 * Each test opens the activity through open(), which lets queued main-thread work run. Tests then
 * check the centre pager page, the navigation drawer, the settings action, or the return to the
 * loader when the cache is too old. The drawer test renders frames through settle(), because the
 * drawer's slide advances only while it is drawn.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.EvtetorHelper;
import app.callbacks.PanchangDisplay;
import app.evtetor.TestData;

import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventInfo;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.model.DisplayDataMap;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The three days of New Delhi seeded into the loader's cache, as the loader leaves them. */
@RunWith(RobolectricTestRunner.class)
public class PunchActivityTest {
    private static final String ZONE = "Asia/Kolkata";
    /**
     * Kept so tests can compare the page's text with the exact display data put into the cache.
     */
    private final List<DisplayDataMap> days = new ArrayList<>();

    @Before
    public void seed() {
        TestData.install();
        TestData.useNewDelhi(ZONE);
        LocationInfo place = TestData.place(28.6139, 77.2090, ZONE);
        List<List> events = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // i - 1 gives offsets -1, 0 and 1, so index 1 is today, the page the pager opens on.
            Date date = EvtetorHelper.addDays(new Date(), place.timeZone, i - 1);
            // Only index 1 is flagged, and the same index marks its Event as modded.
            days.add(PanchangDisplay.buildDisplayData(EvtetorHelper.buildDayInfo(date, place), i == 1, place));
            Event event = new Event();
            event.setDate(date);
            event.setModded(i == 1);
            event.setEventInfoList(Collections.singletonList(new EventInfo("Festival " + i, false)));
            // Each day's events become one inner list, so cachedList lines up index for index with
            // cachedItems.
            events.add(PanchangDisplay.toDisplayEvents(Collections.singleton(event), place.timeZone));
        }
        EvtetorHelper.cachedItems = days;
        EvtetorHelper.cachedList = events;
        // A cachedDate of now keeps the cache fresh; the stale-cache test moves it six minutes
        // back instead.
        EvtetorHelper.cachedDate = new Date();
    }

    private PunchActivity open() {
        ActivityController<PunchActivity> controller = Robolectric.buildActivity(PunchActivity.class).setup();
        // setup() runs the activity to resumed; idling the looper then runs work posted during
        // those callbacks.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The drawer slides as it is drawn: draw frames until it settles. */
    private static void settle(PunchActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The canvas matches the decor view's laid-out size; drawing into it steps the drawer's
        // animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms give the slide 800 ms of looper time to finish.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todayPageShowsTheComputedDayAndItsEvents() {
        PunchActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 1 is today, the middle of the three cached days.
        assertEquals(1, pager.getCurrentItem());
        View page = pager.findViewById(R.id.id_scroll_tday);
        // The view shows rendered HTML, so the expected text is the cached value passed through
        // Html.fromHtml and back to a string.
        assertEquals(Html.fromHtml(days.get(1).getData("dp_key_ti_k")).toString(), text(page, R.id.cday_id_ti_k));
        assertEquals(Html.fromHtml(days.get(1).getData("dp_key_sun_rise")).toString(), text(page, R.id.cday_id_sun_rise));
        TableLayout table = page.findViewById(R.id.cday_event_item_table);
        assertEquals(View.VISIBLE, table.getVisibility());
        assertTrue(text(table, R.id.id_event_item_row_names).contains("Festival 1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cday_fest_event_table_note).getVisibility());
    }

    @Test
    public void drawerOpensFromTheToolbarAndItsItemsStartTheirScreens() {
        PunchActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.id_drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.compatToolbar);
        // The navigation icon is found by type rather than id: every ImageButton child of the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.id_nav_view);
        int[] items = {R.id.id_nav_calendar, R.id.id_nav_festivals, R.id.id_nav_apps, R.id.id_nav_notice};
        String[] screens = {"CalendarActivity", "FestivalActivity", "AppsInfoActivity", "NoticeActivity"};
        for (int i = 0; i < items.length; i++) {
            // Each item runs its selection handler as a tap would; getNextStartedActivity takes
            // that item's intent off the queue before the next item is tapped.
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("au.com.evnelia.epanchanga." + screens[i], started.getComponent().getClassName());
        }
        settle(activity);
        // After the taps the drawer has closed, and Home stays the checked item rather than the
        // one tapped.
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(nav.getMenu().findItem(R.id.id_nav_home).isChecked());
    }

    @Test
    public void settingsItemOpensSettingsAndFinishes() {
        PunchActivity activity = open();
        // The handler is called directly with a menu item built from the settings action's id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Settings replaces the main screen: the activity finishes after starting it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staleCacheSendsBackToTheLoader() {
        // 6 × 60 × 1000 ms puts the cache 360000 ms in the past, old enough that opening the
        // screen starts the loader and finishes.
        EvtetorHelper.cachedDate = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        PunchActivity activity = open();
        assertEquals(LoaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
