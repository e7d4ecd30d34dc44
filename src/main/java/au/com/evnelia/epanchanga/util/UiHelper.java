/*
 * Static helpers shared by activities for ripples, dialog padding and titles, toolbars and the
 * navigation drawer, fonts, HTML text, toasts and download URLs. Several helpers read resources
 * and assets through PunchApplication.C instead of a passed context, so it has to be set before
 * they run. The symbol font is held in a static field, loaded lazily by getSymbolFont and reused
 * by createSymbolText. setupDrawerToolbar does not install a toolbar itself, so it relies on
 * setupToolbar or setupBackToolbar having set the support action bar first.
 */
package au.com.evnelia.epanchanga.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.ErrorActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;

import app.ui.ClickHandler;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.navigation.NavigationView;

import holder.AppSetIdHolder;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Field;
import java.util.Objects;

import views.ViewIdMap;

public abstract class UiHelper {
	public static Typeface appFont = null;
	public static Typeface symbolFont = null;

	/**
	 * Wraps the view in a ripple layout colored from colorId. The corner radius comes from
	 * dimenId, or from margin_thin when dimenId is -1. Any exception, such as one from an unknown
	 * resource id, is swallowed and the method returns quietly.
	 */
	public static void applyRipple(@NonNull final View view,
								   @ColorRes final int colorId,
								   @DimenRes final int dimenId) {
		try {
			final Resources resources = PunchApplication.C.getResources();
			final float density = resources.getDisplayMetrics().density;

			final int defaultDimenId = -1;
			// getDimension gives pixels, so dividing by density yields the dp value. For example,
			// 8dp on a density 2.0 screen is 16px / 2 = 8, which the cast truncates before it is
			// passed as the corner radius.
			final float cornerPixels = (dimenId == defaultDimenId ?
					resources.getDimension(R.dimen.margin_thin) :
					resources.getDimension(dimenId)) / density;

			MaterialRippleLayout.on(view)
					.rippleColor(ContextCompat.getColor(PunchApplication.C, colorId))
					.rippleOverlay(true)
					.rippleHover(true)
					// The library scales this to 0–255 itself: 0.3 * 255 = 76.5.
					.rippleAlpha(0.3f)
					.rippleDelayClick(false)
					.rippleRoundedCorners((int) cornerPixels)
					.create();
		} catch (Exception ignore) {}
	}

	public static void applyButtonRipple(@NonNull final ImageButton view) {
		applyRipple(view, android.R.color.black, R.dimen.corner_radius);
	}

	public static void applyGrayRipple(@NonNull final View view, @DimenRes final int dimenId) {
		applyRipple(view, android.R.color.darker_gray, dimenId);
	}

	/**
	 * Does nothing when the dialog holds no view with id buttonPanel, so call it once the dialog's
	 * views exist.
	 */
	public static void setDialogButtonPadding(@NonNull final AlertDialog dialog) {
		final Resources resources = dialog.getContext().getResources();
		final View buttonPanel = dialog.findViewById(R.id.buttonPanel);
		if (buttonPanel != null) {
			final float density = resources.getDisplayMetrics().density;
			// setPadding takes pixels, but both values are divided by density. A 24dp side padding
			// at density 2.0 gives 48px / (2.0 * 1.5) = 16px, and an 8dp margin_thin gives 16px /
			// 2.0 = 8px at the bottom. Top padding stays 0.
			final double marginPx = resources.getDimension(R.dimen.app_diag_padding_horizontal) / (density * 1.5);
			final int marginHorizontal = (int) marginPx;
			final int marginVertical = (int) (resources.getDimension(R.dimen.margin_thin) / density);
			buttonPanel.setPadding(marginHorizontal, 0, marginHorizontal, marginVertical);
		}
	}

	/**
	 * Sets the symbol typeface on the first character only. old must be non-empty, since setSpan
	 * throws for a span that ends past the text length.
	 */
	public static SpannableString createSymbolText(@NonNull final Spanned old) {
		final SpannableString text = SpannableString.valueOf(old);
		final CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(getSymbolFont());
		text.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return text;
	}

	/**
	 * Inflates the title layout without a parent and returns its id_dialog_title TextView with the
	 * string set. If the layout lacks that id, setText throws NullPointerException.
	 */
	public static TextView createDialogTitle(@StringRes final int textId, @NonNull final Context context) {
		final LayoutInflater factory = LayoutInflater.from(context);
		final View child = factory.inflate(R.layout.control_dialog_title, null);
		final TextView textView = child.findViewById(R.id.id_dialog_title);
		textView.setText(context.getResources().getString(textId));

		return textView;
	}

	/**
	 * The toolbar must already be in the activity's view hierarchy. The current title is trimmed
	 * and given one leading space, so "Today  " becomes " Today". A null title makes
	 * requireNonNull throw.
	 */
	public static void setupToolbar(@NonNull final AppCompatActivity activity,
	                                @IdRes final int toolbarId) {
		final Toolbar toolbar = activity.findViewById(toolbarId);
		activity.setSupportActionBar(toolbar);
		final ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			final CharSequence toolbarTitle = actionBar.getTitle();
			Objects.requireNonNull(toolbarTitle);
			actionBar.setTitle(" " + toolbarTitle.toString().trim());
		}
	}

	/**
	 * Placeholders such as %1$s in the string resource are filled from args in order.
	 */
	public static String getFormattedString(@StringRes final int stringId, @NonNull final Object... args) {
		return PunchApplication.C.getResources().getString(stringId, args);
	}

	public static Typeface getSymbolFont() {
		// Loaded on first use and kept in the static field; PunchApplication.C must
		// already be set.
		if (symbolFont == null) {
			symbolFont = Typeface.createFromAsset(PunchApplication.C.getAssets(), "fonts/appFontSymbol.ttf");
		}
		return symbolFont;
	}

	/**
	 * Installs the ViewPump interceptor that gives views appFont.ttf by default, with the fontPath
	 * attribute overriding it per view. It must run before the views it should affect are
	 * inflated.
	 */
	public static void initCalligraphy() {
		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/appFont.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build()))
				.build());
	}

	/**
	 * Swaps the picker's private selection-divider drawable for a color_pr fill by reflection,
	 * then redraws. A null picker returns at once, and any reflection failure is swallowed.
	 */
	public static void setDividerColor(final NumberPicker picker) {
		if (picker == null) {
			return;
		}

		try {
			final Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
			dividerField.setAccessible(true);
			final Drawable colorDrawable = new ColorDrawable(ContextCompat.getColor(PunchApplication.C, R.color.color_pr));
			dividerField.set(picker, colorDrawable);
			picker.invalidate();
		} catch (Exception ignored) {}
	}

	/**
	 * Gives the compatToolbar a menu icon whose click handler is built with the drawer, and routes
	 * navigation item selection through viewIdMap. Nothing is wired when the activity has no
	 * support action bar.
	 */
	public static void setupDrawerToolbar(@NonNull final AppCompatActivity activity,
	                                      @NonNull final ViewIdMap viewIdMap) {
		final Toolbar toolbar = activity.findViewById(R.id.compatToolbar);
		final ActionBar actionBar = activity.getSupportActionBar();
		final DrawerLayout drawerView = activity.findViewById(R.id.id_drawer_layout);
		final NavigationView navigationView = activity.findViewById(R.id.id_nav_view);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);

			final Drawable menuIcon = AppCompatResources.getDrawable(toolbar.getContext(), R.drawable.ic_action_menu_24dp);
			toolbar.setNavigationIcon(menuIcon);
			toolbar.setNavigationOnClickListener(new ClickHandler(drawerView, 3));

			navigationView.setNavigationItemSelectedListener(
					new AppSetIdHolder(viewIdMap, drawerView, 4, false));
		}
	}

	/**
	 * Ids that are missing or not a TextView are ignored. Tags in htmlText become styling spans
	 * through Html.fromHtml.
	 */
	public static void setHtmlText(@IdRes final int id,
	                               @NonNull final AppCompatActivity activity,
	                               @NonNull final String htmlText) {
		final View view = activity.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(Html.fromHtml(htmlText));
		}
	}

	/**
	 * Like setupToolbar, but enables the home button as an up arrow and leaves the title text as
	 * it is.
	 */
	public static void setupBackToolbar(@NonNull final AppCompatActivity activity,
	                                    @IdRes final int toolbarId) {

		final Toolbar toolbar = activity.findViewById(toolbarId);
		activity.setSupportActionBar(toolbar);
		final ActionBar actionBar = activity.getSupportActionBar();

		if (actionBar != null) {
			// setElevation takes pixels, so this is 4px on every screen density.
			actionBar.setElevation(4);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Finishing after starting the error screen removes this activity from the back stack, so back
	 * does not return to it.
	 */
	public static void openErrorActivity(@NonNull final BaseActivity activity) {
		final Intent intent = new Intent(activity, ErrorActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Shows a custom toast with the bold title on the line above the text. Both strings are placed
	 * into HTML as they are, so any markup in them is parsed too. length goes to setDuration,
	 * which takes Toast.LENGTH_SHORT or LENGTH_LONG.
	 */
	public static void showStyledToast(@NonNull final Context context,
	                                   @StringRes final int titleRes,
	                                   @StringRes final int textRes,
	                                   final int length) {

		final String title = context.getString(titleRes);
		final String textStr = context.getString(textRes);

		// Created only to read the default vertical offset for the toast shown below; it is never
		// displayed.
		final Toast textToast = new Toast(context);
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.layout_toast, null);
		final TextView text = layout.findViewById(R.id.toast_text);

		text.setText(Html.fromHtml("<b>" + title + "</b><br/>" + textStr));

		// The application context keeps the shown toast from referencing the passed context, which
		// may be an activity.
		final Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, textToast.getYOffset());
		toast.setDuration(length);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * The APK of an app on the download server: the base-URL setting (pref_download_url, by
	 * default str_download_url_base) followed by "/" + the app's key + ".apk".
	 */
	public static String getDownloadUrl(@StringRes final int keyRes) {
		final Context context = PunchApplication.C;
		final String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_download_url", context.getString(R.string.str_download_url_base));
		return baseUrl + "/" + context.getString(keyRes) + ".apk";
	}
}
