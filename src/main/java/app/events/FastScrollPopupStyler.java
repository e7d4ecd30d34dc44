/*
 * Styles the fast scroller's popup label when the library hands over its TextView. The popup is
 * pinned top-right, with a negative end margin and extra end padding, both sized from the thumb
 * width. It also sets the shared app font, colour, size and single-line layout. The font is loaded
 * once into UiHelper.appFont and reused from then on.
 */
package app.events;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;
import au.com.evnelia.epanchanga.view.PunchFastScrollView;

/**
 * Styles the popup text view of the fast scroller.
 */
public final class FastScrollPopupStyler implements Consumer<TextView>
{
	public final PunchFastScrollView scrollView;
	/**
	 * Index 0 is read here as the thumb width; FastScrollPreDrawListener reads index 1.
	 */
	public final int[] thumbSize;

	public FastScrollPopupStyler(final PunchFastScrollView view, final int[] thumbSize)
	{
		this.scrollView = view;
		this.thumbSize = thumbSize;
	}

	@Override
	public void accept(final TextView textView)
	{
		final Context context = scrollView.getContext();
		final Resources resources = context.getResources();
		final int padding = resources.getDimensionPixelOffset(R.dimen.padding_thick_2x);

		// STYLING POP-UP
		final int margin = (int) (thumbSize[0] * 1.2);
		// The cast requires the popup to sit in a FrameLayout parent.
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.setMarginEnd(-1 * margin);
		textView.setLayoutParams(params);
		// With padding 40 px, this gives start 20, top and bottom 12 (10 + 2), and end 48 + 20 =
		// 68.
		textView.setPadding(padding / 2, padding / 4 + (padding / 20), margin + padding / 2, padding / 4 + (padding / 20));
		textView.setMinimumHeight(padding * 2);

		textView.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.shape_punch_fs_popup, context.getTheme()));

		if (UiHelper.appFont == null)
		{
			// Loading happens once; later calls reuse the shared typeface.
			UiHelper.appFont = Typeface.createFromAsset(PunchApplication.C.getAssets(), "fonts/appFont.ttf");
		}

		// CUSTOMIZE APP FONT
		final Typeface appFont = UiHelper.appFont;
		if (!textView.isInEditMode() && appFont != null)
		{
			textView.setTypeface(appFont);
		}
		textView.setMinEms(8);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		textView.setTextColor(resources.getColor(R.color.color_txt_pr));
		// getDimension already returns pixels, so the size is applied in pixels to avoid scaling
		// it twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				resources.getDimension(R.dimen.font_small_xs));
		textView.setSingleLine(true);
		textView.setIncludeFontPadding(false);
		textView.setGravity(Gravity.TOP);
	}
}
