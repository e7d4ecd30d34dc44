/*
 * Supplies the three fixed pages for yesterday, today and tomorrow to the host PunchActivity's
 * pager. The constructor gives the tab strip's text views the app font, loading that Typeface once
 * into UiHelper.appFont. getItem builds the fragment for each position and passes it the entries
 * at that position from the host's displayDataList and eventDataList.
 */
package au.com.evnelia.epanchanga;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;

import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.io.Serializable;
import java.util.Locale;

public final class PunchPagerAdapter extends FragmentPagerAdapter {

	public final PunchActivity hostActivity;

	public PunchPagerAdapter(PunchActivity hostAct, FragmentManager fm) {
		super(fm);
		hostActivity = hostAct;
		PagerTabStrip tabStrip = hostAct.findViewById(R.id.id_pager_tab_strip);
		TextView textView;
		View view;
		// Only children that exist in the tab strip when the adapter is built get the font.
		for (int i = 0; i < tabStrip.getChildCount(); ++i) {
			view = tabStrip.getChildAt(i);
			if (view instanceof TextView) {
				textView = (TextView) view;
				// The app font is loaded once and shared
				if (UiHelper.appFont == null) {
					// Loaded from assets on first use and kept in UiHelper.appFont for later
					// callers.
					UiHelper.appFont = Typeface.createFromAsset(PunchApplication.C.getAssets(), "fonts/appFont.ttf");
				}
				Typeface font = UiHelper.appFont;
				// The font is skipped in the layout editor's preview mode.
				if (!textView.isInEditMode() && font != null) {
					textView.setTypeface(font);
				}
			}
		}
	}

	@Override
	public final String getPageTitle(int position) {
		Locale l = Locale.getDefault();
		Context context = hostActivity;
        // Titles follow the locale's upper-case rules; any position outside 0 to 2 returns null.
        switch (position) {
            case 0:
                return context.getString(R.string.title_yesterday).toUpperCase(l);
            case 1:
                return context.getString(R.string.title_today).toUpperCase(l);
            case 2:
                return context.getString(R.string.title_tomorrow).toUpperCase(l);
        }
		return null;
	}

	@Override
	public final int getCount() {
		// Fixed at three, so the host's two lists must each hold at least three entries.
		return 3;
	}

	/** The day's page with its display data and event list from the host's cached lists. */
	@Override
	public final Fragment getItem(int position) {
		// Position 0 is yesterday and 1 is today; any other position gives the tomorrow fragment.
		Fragment fragment = position == 0 ? new PunchActivity.PunchYesterdayFragment()
				: position == 1 ? new PunchActivity.PunchTodayFragment() : new PunchActivity.PunchTomorrowFragment();
		Bundle args = new Bundle();
		// Each list entry must be Serializable or the cast throws, and the fragments must read
		// these same keys.
		args.putSerializable("b_key_punch_display_data", (Serializable) hostActivity.displayDataList.get(position));
		args.putSerializable("b_key_event_data", (Serializable) hostActivity.eventDataList.get(position));
		fragment.setArguments(args);
		return fragment;
	}

}
