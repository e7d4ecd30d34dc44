/*
 * A NestedScrollView that hands drawing, touches and scroll changes to a FastScrollController,
 * which reaches NestedScrollView's own behavior only through the static super* methods.
 * setupFastScroll builds a fast scroller with tinted track and thumb drawables. When asked, it
 * also adds a preview popup styler and a pre-draw listener, both given the measured thumb size.
 * buildSectionTitles maps the visible section titles to their vertical offsets from the day title,
 * in ascending order, and uses addExtras and includeEvents to choose which titles take part.
 */
package au.com.evnelia.epanchanga.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import me.zhanghai.android.fastscroll.ViewHelperProvider;

import app.events.FastScrollController;
import app.events.FastScrollPopupStyler;
import app.events.FastScrollPreDrawListener;

@SuppressLint({"MissingSuperCall"})
public class PunchFastScrollView extends NestedScrollView implements ViewHelperProvider {

	// Section title ids in the order they are checked. The list is fixed-size, so
	// buildSectionTitles edits a copy.
	public static final List titleIds = Arrays.asList(
			R.id.id_tbl_title_fs_day,
			R.id.id_tbl_title_fs_events,
			R.id.id_tbl_title_fs_punch,
			R.id.id_tbl_title_fs_smvt,
			R.id.id_tbl_title_fs_kaala_g,
			R.id.id_tbl_title_fs_kaala_b,
			R.id.id_tbl_title_fs_sun,
			R.id.id_tbl_title_fs_moon,
			R.id.id_tbl_title_fs_zodiac,
			R.id.id_tbl_title_fs_prah,
			R.id.id_tbl_title_fs_bala,
			R.id.id_tbl_title_fs_muhurta,
			R.id.id_tbl_title_fs_muhurta_gm,
			R.id.id_tbl_title_fs_combo,
			R.id.id_tbl_title_fs_dir,
			R.id.id_tbl_title_fs_gk,
			R.id.id_tbl_title_fs_gk_rl
	);
	// Appended after titleIds only when addExtras is true.
	public static final List extraTitleIds = Arrays.asList(
			R.id.id_tbl_title_fs_loc_used,
			R.id.id_tbl_title_fs_zone,
			R.id.id_tbl_title_fs_calc
	);
	// Title text keyed by its vertical position relative to the day title; only visible titles
	// are included.
	public TreeMap sectionTitles;

	// Created with this view and returned by getViewHelper, so the library and every overridden
	// callback below share one controller.
	public final FastScrollController fastScrollHelper = new FastScrollController(this);

	public int thumbHeight;

	// Cleared at the start of setupFastScroll; nothing in this class sets it to true.
	public boolean fastScrollReady;

	public PunchFastScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Marks the view as a scroll container, so the window may resize it rather than pan when
		// the soft keyboard opens.
		setScrollContainer(true);
	}

	public PunchFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScrollContainer(true);
	}

	// Meant to run after layout, since the keys come from window positions. A missing day title
	// leaves dayHeader null and throws NullPointerException. The map is cleared and refilled on
	// every call, so titles hidden since the last call drop out.
	public static void buildSectionTitles(@NonNull final PunchFastScrollView scrollView,
										  final boolean addExtras,
										  final boolean includeEvents) {

		// Collect the title ids; the events title is optional and the extra titles are appended
		// on request.
		final List titleIds = new ArrayList<>(PunchFastScrollView.titleIds);
		if (!includeEvents) {
			// Integer.valueOf selects remove(Object), which drops the id; a bare int would call
			// remove(int) and treat the id as an index.
			titleIds.remove(Integer.valueOf(R.id.id_tbl_title_fs_events));
		}
		if (addExtras) {
			titleIds.addAll(extraTitleIds);
		}

		// The position of the day title is the anchor for the positions of the other titles.
		final View dayHeader = scrollView.findViewById(R.id.id_tbl_title_fs_day);
		final int[] location = new int[2];
		dayHeader.getLocationInWindow(location);
		final int dayTop = location[1];
		// Reusing the same map means any holder of a reference to it sees the refilled content.
		if (scrollView.sectionTitles == null) {
			scrollView.sectionTitles = new TreeMap();
		}
		else {
			scrollView.sectionTitles.clear();
		}

		// Add every visible title, keyed by its position relative to the day title.
		for (final Object id : titleIds) {
			final TextView titleCell = scrollView.findViewById((int) id);
			if (titleCell != null) {
				// INVISIBLE and GONE titles are skipped, as are ids not found in this view.
				if (titleCell.getVisibility() == View.VISIBLE) {
					final int[] titleLocation = new int[2];
					titleCell.getLocationInWindow(titleLocation);
					// We store relative to the top aka day title.
					final Integer yRelative = titleLocation[1] - dayTop;
					// With a day title at window y 300 and a sun title at 1200, the key is 900.
					// The TreeMap keeps keys sorted, so titles come out top to bottom, and two
					// titles at the same offset keep only the later one's text. Titles with null
					// text are left out.
					final CharSequence titleText = titleCell.getText();
					if (scrollView.sectionTitles == null) {
						scrollView.sectionTitles = new TreeMap();
					}

					if (titleText != null) {
						scrollView.sectionTitles.put(yRelative, titleText);
					}
				}
			}
		}
	}

	// Below API 22, a GradientDrawable is wrapped and, when tintColor is non-null, tinted from
	// that theme attribute. On API 22 and later, and for any other drawable type, the drawable
	// comes back unchanged and tintColor is not applied here.
	public static Drawable loadTintedDrawable(@DrawableRes final int id,
	                                          @AttrRes final Integer tintColor,
	                                          @NonNull final Context context) {
		final Drawable drawable = AppCompatResources.getDrawable(context, id);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Shapes are wrapped before they are tinted on older releases.
			if (drawable instanceof GradientDrawable) {
				final Drawable wrapped = DrawableCompat.wrap(drawable);
				if (tintColor != null) {
					wrapped.setTintList(
							getColorStateListFromAttrRes(tintColor, context));
				}
				return wrapped;
			}
		}
		return drawable;
	}

	// Resolves the attribute against the context's theme. recycle runs in finally, so the
	// TypedArray is released even if the lookup throws.
	private static ColorStateList getColorStateListFromAttrRes(@AttrRes final int attrRes,
	                                                           @NonNull final Context context) {
		final TypedArray a = context.obtainStyledAttributes(new int[] { attrRes });
		try {
			return a.getColorStateList(0);
		} finally {
			a.recycle();
		}
	}

	// Any exception during setup is reported under PFSV_iI, and the scroller is then not built. A
	// failure while creating the popup helpers is reported separately under PFSV_sPS; the scroller
	// is still built, just without the custom popup style.
	public static void setupFastScroll(@NonNull final PunchFastScrollView scrollView,
	                                   final boolean addExtras,
	                                   final boolean includeEvents,
	                                   final boolean autoHide,
	                                   final boolean showPreviewPopup) {

		try {
			scrollView.fastScrollReady = false;
			final FastScrollerBuilder fastScroller = new FastScrollerBuilder(scrollView);

			// When autoHide is false, the indicator is replaced with one that is disabled.
			if (!autoHide) {
				fastScroller.disableScrollbarAutoHide();
			}

			final Context context = scrollView.getContext();
			fastScroller.setTrackDrawable(loadTintedDrawable(R.drawable.shape_punch_fs_track, null, context));
			// Only the thumb gets a tint attribute; the track is loaded with a null tint.
			final Drawable thumb =
					loadTintedDrawable(R.drawable.shape_punch_fs_thumb, R.attr.colorControlActivated, scrollView.getContext());
			fastScroller.setThumbDrawable(thumb);

			if (showPreviewPopup) {
				FastScrollPopupStyler popupStyler = null;
				final int[] thumbSize = new int[2];
				final Rect thumbPadding = new Rect();
				thumb.getPadding(thumbPadding);
				// The thumb size includes its padding. For example, a 6 by 40 thumb with 3 padding
				// on every side gives {12, 46}.
				thumbSize[0] = thumbPadding.left + thumb.getIntrinsicWidth() + thumbPadding.right;
				thumbSize[1] = thumbPadding.top + thumb.getIntrinsicHeight() + thumbPadding.bottom;
				try {
					// The pre-draw listener gets the title flags and the thumb size; the popup
					// styler gets the thumb size only.
					scrollView.getViewTreeObserver().addOnPreDrawListener(
							new FastScrollPreDrawListener(scrollView, addExtras, includeEvents, thumbSize));

					popupStyler = new FastScrollPopupStyler(scrollView, thumbSize);
				}
				catch (Exception e) {
					ErrorLog.reportException("PFSV_sPS", e);
				}

				if (popupStyler != null) {
					fastScroller.setPopupStyle(popupStyler);
				}
			}
			fastScroller.build();
		}

		catch (Exception e) {
			ErrorLog.reportException("PFSV_iI", e);
		}
	}

	// Queried by the fast scroller library through ViewHelperProvider. It returns the same
	// controller that the overrides below forward to.
	@Override
	@NonNull
	public FastScroller.ViewHelper getViewHelper() {
		return this.fastScrollHelper;
	}

	// There is no super call here: the scroll view's own drawing happens only when the controller
	// calls superDraw, hence the MissingSuperCall suppression.
	@Override
	public void draw(@NonNull final Canvas canvas) {
		this.fastScrollHelper.draw(canvas);
	}

	// Interception, touches and scroll changes likewise go only through the controller, which can
	// fall back to the matching super* method.
	@Override
	public boolean onInterceptTouchEvent(@NonNull final MotionEvent event) {
		return this.fastScrollHelper.onInterceptTouchEvent(event);
	}

	@Override
	public void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
		this.fastScrollHelper.onScrollChanged(x, y, oldX, oldY);
	}

	@Override
	public boolean onTouchEvent(@NonNull final MotionEvent event) {
		return this.fastScrollHelper.onTouchEvent(event);
	}

	// Let the fast-scroll controller reach the scroll view's own implementations.
	public static void superDraw(final PunchFastScrollView view, final Canvas canvas) {
		view.callSuperDraw(canvas);
	}

	public static void superOnScrollChanged(final PunchFastScrollView view,
	                                        final int x, final int y, final int oldX, final int oldY) {
		view.callSuperOnScrollChanged(x, y, oldX, oldY);
	}

	public static boolean superOnInterceptTouchEvent(final PunchFastScrollView view, final MotionEvent event) {
		return view.callSuperOnInterceptTouchEvent(event);
	}

	public static boolean superOnTouchEvent(final PunchFastScrollView view, final MotionEvent event) {
		return view.callSuperOnTouchEvent(event);
	}

	// Java allows super calls only inside this class's instance methods, so these private methods
	// let the static wrappers above reach NestedScrollView's versions.
	private void callSuperDraw(final Canvas canvas) {
		super.draw(canvas);
	}

	private void callSuperOnScrollChanged(final int x, final int y, final int oldX, final int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
	}

	private boolean callSuperOnInterceptTouchEvent(final MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	private boolean callSuperOnTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
