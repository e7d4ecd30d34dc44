/*
 * Acts as one of two callbacks, chosen by which constructor built it. As a festival-list callback
 * it posts each loaded month to the list view's UI thread. As a drawer listener it closes the
 * drawer and starts another screen by class name. Neither callback method reads kind. Each method
 * casts owner and parent to the types it expects, so the object must be built with the constructor
 * that matches the interface it is registered as.
 */
package holder;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.events.BackgroundTask;
import app.tasks.EventLoadTask;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.model.DisplayEventData;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import views.ViewIdMap;

/**
 * Callback whose behaviour depends on kind: 2 publishes a month the festival list loaded, 4 handles
 * the main screen's drawer items.
 */
public final class AppSetIdHolder implements NavigationView.OnNavigationItemSelectedListener, EventLoadTask.Callback
{
	public final int kind;
	/**
	 * Drawer use casts it to ViewIdMap; onEventsLoaded does not read it but passes this holder
	 * along.
	 */
	public final Object owner;
	public final Object parent;

	/** Kind 4: owner is the screen's ViewIdMap, parent the DrawerLayout; the flag only selects this overload. */
	public AppSetIdHolder(Object owner, DrawerLayout parent, int kind, boolean unused)
	{
		this.kind = kind;
		this.owner = owner;
		this.parent = parent;
	}

	/** Kind 2: owner is the festival list's EventListAdapter, parent the list view. */
	public AppSetIdHolder(Object owner, int kind, Object parent)
	{
		this.kind = kind;
		this.owner = owner;
		this.parent = parent;
	}

	/** Kind 2: the month is shown on the UI thread by BackgroundTask kind 0. */
	@Override
	public void onEventsLoaded(int month, List<DisplayEventData> events)
	{
		((View) parent).post(new BackgroundTask(this, month, events, 0));
	}

	/**
	 * Closes the drawer for every item, home included, before choosing what to do.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		((DrawerLayout) parent).closeDrawer(GravityCompat.START);
		// ViewIdMap.activity is null when the one-argument constructor built it, so owner must
		// have been built with an Activity.
		final Activity activity = ((ViewIdMap) owner).activity;
		final int id = item.getItemId();
		// The screens are named by class name, so this listener builds before they do.
		if (id == R.id.id_nav_calendar)
			return open(activity, "CalendarActivity");
		if (id == R.id.id_nav_festivals)
			return open(activity, "FestivalActivity");
		if (id == R.id.id_nav_apps)
			return open(activity, "AppsInfoActivity");
		if (id == R.id.id_nav_notice)
			return open(activity, "NoticeActivity");
		// Home is this screen: it is only checked.
		item.setChecked(true);
		return true;
	}

	/** Returns false so home stays the checked item. */
	private static boolean open(Activity activity, String screen)
	{
		// The package prefix plus the simple name gives the full class name; startActivity throws
		// ActivityNotFoundException if no such activity is declared.
		activity.startActivity(new Intent().setClassName(activity, "au.com.evnelia.epanchanga." + screen));
		return false;
	}
}
