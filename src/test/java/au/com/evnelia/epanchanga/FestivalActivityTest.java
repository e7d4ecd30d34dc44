/*
 * Checks the yearly festival screen against events seeded through TestData and located at New
 * Delhi. Setup seeds the map, empties the static caches so the data check passes, starts the
 * activity and polls until its adapter exists and the main view is visible, because loads finish
 * off the main thread. Tests read the adapter's per-month data, group views and item views to
 * check badges and dates. They also drive the previous-year button and the year picker, each of
 * which builds a new adapter that must reach the same state. Teardown nulls the shared statics so
 * later tests start cold.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks.EvtetorHelper;
import app.events.EventListAdapter;
import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;
import app.evtetor.TestData;

import au.com.evnelia.epanchanga.core.model.DayPartType;
import au.com.evnelia.epanchanga.model.DisplayEventData;

import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The festival screen over the in-memory event map: the full moon of every lunar month and the Sun's ingresses. */
@RunWith(RobolectricTestRunner.class)
public class FestivalActivityTest {
    private static final String ZONE = "Asia/Kolkata";
    /**
     * The calendar uses the test zone, so year and month are the current ones in the zone the
     * screen is set up with, not in the JVM's default zone.
     */
    private final Calendar now = new GregorianCalendar(TimeZone.getTimeZone(ZONE));
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH);
    private FestivalActivity activity;

    @Before
    public void open() {
        TestData.install();
        for (String name : TestData.MONTHS) {
            // The " 15" suffix is what assertMonthShown looks for to find each month's full moon.
            TestData.event(name + " 15", 168.0, DayPartType.MORNING, false, false);
            TestData.event("Adhika " + name + " 15", 168.0, DayPartType.MORNING, false, false);
        }
        for (String transit : new String[]{"0.0", "120.0", "270.0"}) {
            // Transit events pass null for the two middle arguments, unlike the monthly ones.
            TestData.event(transit, null, null, false, false);
        }
        TestData.useNewDelhi(ZONE);
        // geoData is reset so no value left in this static by another test carries over.
        EvtetorHelper.geoData = null;
        // The data check: without the loader's cache the screen goes back to the loader.
        EvtetorHelper.cachedItems = new ArrayList<>();
        EvtetorHelper.cachedList = new ArrayList<>();
        activity = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        // Waiting for both the adapter and the visible main view means no test sees the screen
        // mid-load.
        await(() -> activity.eventListAdapter != null && activity.findViewById(R.id.id_fest_main).getVisibility() == View.VISIBLE);
    }

    @After
    public void clear() {
        // These statics outlive the activity; nulling them keeps one test's data and caches from
        // reaching the next.
        EvtetorHelper.cachedItems = null;
        EvtetorHelper.cachedList = null;
        EvtetorCalc.constants = null;
        EvtetorCalc2.eventMetaMap = null;
    }

    /** The loads run on EventUtils' pool and report to the main looper. */
    private static void await(BooleanSupplier done) {
        // Up to 1200 rounds with a 25 ms sleep each give the background loads about 30 seconds of
        // wall time before the assertion fails.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            // Advancing the paused main looper runs the results the pool has posted; the sleep
            // lets the pool threads progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The month's rows are dated (dd MMM) in that month, one is its full moon, the badge counts them and the table shows them. */
    private void assertMonthShown(int shown) {
        EventListAdapter adapter = activity.eventListAdapter;
        // dataByMonth is indexed by Calendar month, 0 for January.
        List<DisplayEventData> rows = adapter.dataByMonth.get(shown);
        assertEquals(String.valueOf(rows.size()), ((TextView) adapter.groupViews.get(shown).findViewById(R.id.id_event_count)).getText().toString());
        // The abbreviation is formatted from the first of that month in the default locale, e.g.
        // month 0 gives "Jan" with an English locale.
        String name = new SimpleDateFormat("MMM", Locale.getDefault()).format(new GregorianCalendar(2001, shown, 1).getTime());
        boolean fullMoon = false;
        for (DisplayEventData row : rows) {
            // Each row must read like "05 Jan": two digits, a space, then this month's
            // abbreviation, so a row from a neighbouring month fails.
            assertTrue(row.getDate(), row.getDate().matches("\\d\\d " + name));
            fullMoon |= row.getEventNames().endsWith(" 15");
        }
        assertTrue(fullMoon);
        // The first item view's date must begin with the first row's date, tying the table to the
        // adapter's order.
        String date = ((TextView) adapter.itemViews.get(shown).findViewById(R.id.id_event_item_row_date)).getText().toString();
        assertTrue(date, date.startsWith(rows.get(0).getDate()));
    }

    @Test
    public void currentMonthListsItsEventsWithDates() {
        ExpandableListView list = activity.findViewById(R.id.id_fest_eventList);
        // All twelve months are groups, with the current month expanded on open.
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(month));
        assertEquals(String.valueOf(year), text(R.id.id_fest_year));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_fest_year_edit).getVisibility());
        assertMonthShown(month);
        int other = (month + 6) % 12;
        // (month + 6) % 12 picks the month half a year away, e.g. 2 gives 8; its badge shows "+"
        // because that month has not been loaded.
        assertEquals("+", ((TextView) activity.eventListAdapter.groupViews.get(other).findViewById(R.id.id_event_count)).getText().toString());
    }

    @Test
    public void expandingAnotherMonthLoadsIt() {
        ExpandableListView list = activity.findViewById(R.id.id_fest_eventList);
        int other = (month + 6) % 12;
        // No item view exists for that month before it is expanded, so its rows are built only on
        // expansion.
        assertNull(activity.eventListAdapter.itemViews.get(other));
        list.collapseGroup(month);
        list.expandGroup(other);
        list.setSelectedGroup(other);
        // Waits until the month's data is present and the adapter no longer reports that children
        // are loading.
        await(() -> activity.eventListAdapter.dataByMonth.get(other) != null && !activity.eventListAdapter.childLoading);
        assertMonthShown(other);
    }

    @Test
    public void previousYearButtonReloadsTheYearBefore() {
        EventListAdapter before = activity.eventListAdapter;
        activity.findViewById(R.id.id_fest_prv).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> String.valueOf(year - 1).equals(text(R.id.id_fest_year)));
        // A year change replaces the adapter rather than reloading the old one, and the new
        // adapter carries year - 1.
        assertTrue(before != activity.eventListAdapter);
        assertEquals(year - 1, activity.eventListAdapter.year);
        // The previous-year button is enabled again once the reload is done.
        assertTrue(activity.findViewById(R.id.id_fest_prv).isEnabled());
        assertMonthShown(month);
    }

    @Test
    public void yearPickerSetsTheYear() {
        activity.findViewById(R.id.id_fest_year_edit_block).performClick();
        ShadowLooper.idleMainLooper();
        // The year dialog is looked up by the tag the activity shows it under.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("t_FA_oEY");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        NumberPicker numbers = dialog.findViewById(R.id.id_npick_picker);
        // The picker opens on the year shown; 1999 is then chosen and confirmed with the positive
        // button.
        assertEquals(year, numbers.getValue());
        numbers.setValue(1999);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> "1999".equals(text(R.id.id_fest_year)));
        assertEquals(1999, activity.eventListAdapter.year);
        assertMonthShown(month);
    }
}
