/*
 * Fills one app row from an AppInfo: an HTML description, an icon, title bar colors, and a status
 * block whose text, tinted icon and click action depend on whether the app is installed and
 * whether it is this app itself. The view lookups happen once in the constructor, and bindAppItem
 * can then be called again each time a row is reused. The status block is tagged with the package
 * name, which AppsClickListener reads back when it logs taps.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.evnelia.epanchanga.AppsInfoActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.CompoundDrawablesScaler;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Locale;
import java.util.Objects;

public final class AppsInfoViewHolder extends RecyclerView.ViewHolder {

    public final AppsInfoActivity activity;
    public final TextView title;
    public final View titleBar;
    public final TextView description;
    public final ImageButton descriptionIcon;
    public final TextView status;
    public final TextView statusIcon;
    public final View statusBlock;

    public AppsInfoViewHolder(AppsInfoActivity activity, View appsRow) {
        super(appsRow);
        this.activity = activity;

        title = appsRow.findViewById(R.id.id_apps_title);
        titleBar = appsRow.findViewById(R.id.id_apps_title_bar);
        description = appsRow.findViewById(R.id.id_apps_desc);
        descriptionIcon = appsRow.findViewById(R.id.id_apps_desc_ico);
        status = appsRow.findViewById(R.id.id_apps_status);
        statusIcon = appsRow.findViewById(R.id.id_apps_status_ico);
        statusBlock = appsRow.findViewById(R.id.id_apps_status_block);
    }

    final void bindAppItem(AppInfo appInfo) {

        Spanned descriptionText = Html.fromHtml(UiHelper.getFormattedString(appInfo.descriptionRes) + "\n\n\n");
        this.description.setText(descriptionText);

        Drawable appIcon = AppCompatResources.getDrawable(activity, appInfo.iconRes);

        // Apps that are not installed get a gray copy of their icon; the decoded bitmap is copied
        // as a mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable one.
        if (!appInfo.installed) {
            // To apply grayscale to a bitmap using ColorMatrix
            Bitmap bitmapMonochrome = BitmapFactory.decodeResource(activity.getResources(), appInfo.iconRes)
                    .copy(Bitmap.Config.ARGB_8888, true);
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 makes the matrix map each pixel to its luminance while leaving alpha
            // unchanged.
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // Drawing the bitmap onto itself through the filtered paint replaces every pixel with
            // its gray value in place.
            new Canvas(bitmapMonochrome).drawBitmap(bitmapMonochrome, 0, 0, paint);
            appIcon = new BitmapDrawable(activity.getResources(), bitmapMonochrome);
        }
        this.descriptionIcon.setImageDrawable(appIcon);

        View.OnClickListener clickListener;

        // Three cases set these resources and the listener. An installed app other than this one
        // launches through AppsClickListener mode 0. An installed app that is this one uses
        // ClickHandler with 9. An app that is not installed uses AppsClickListener mode 1.
        int titleColorRes, descriptionColorRes, statusColorRes, statusTextRes, statusIconRes;
        if (appInfo.installed) {
            // The check uses contains, so any item package name that occurs inside this app's
            // package name takes the this-app branch.
            if (!activity.getPackageName().contains(appInfo.packageName)) {
                titleColorRes = R.color.fg_title;
                clickListener = new AppsClickListener(this, appInfo, 0);
                descriptionColorRes = R.color.color_txt_pr;
                statusColorRes = R.color.fg_title;
                statusTextRes = R.string.str_apps_status_launch;
                statusIconRes = R.drawable.ic_action_apps_launch;
            } else {
                titleColorRes = R.color.fg_title;
                clickListener = new ClickHandler(this, 9);
                descriptionColorRes = R.color.color_txt_pr;
                statusColorRes = R.color.fg_title;
                statusTextRes = R.string.str_apps_status_this;
                statusIconRes = R.drawable.ic_action_apps_installed;
            }
        } else {
            titleColorRes = R.color.color_apps_get;
            clickListener = new AppsClickListener(this, appInfo, 1);
            statusColorRes = R.color.color_apps_install;
            descriptionColorRes = R.color.color_apps_get;
            statusTextRes = R.string.str_apps_status_get;
            statusIconRes = R.drawable.ic_action_apps_install;
        }

        int titleColor = ContextCompat.getColor(activity, titleColorRes);
        // Uppercasing with Locale.US gives the same title on every device locale, free of
        // language-specific case rules.
        String titleText = UiHelper.getFormattedString(appInfo.titleRes).toUpperCase(Locale.US);
        this.title.setText(titleText);
        this.title.setTextColor(titleColor);
        this.description.setTextColor(ContextCompat.getColor(activity, descriptionColorRes));
        // The title bar shares the title color, so both change together across the three states.
        this.titleBar.setBackgroundColor(titleColor);

        int statusColor = ContextCompat.getColor(activity, statusColorRes);

        this.status.setTag(appInfo.packageName);
        this.status.setText(Html.fromHtml("<small>" + UiHelper.getFormattedString(statusTextRes) + "</small>"));
        this.status.setTextColor(statusColor);

        Drawable statusDrawable = AppCompatResources.getDrawable(activity, statusIconRes);

        // obtain the wrapped drawable
        Drawable wrappedStatus = DrawableCompat.wrap(Objects.requireNonNull(statusDrawable));

        // mutate gives this drawable its own state, so the tint does not spill onto other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(wrappedStatus.mutate(), ContextCompat.getColor(activity, statusColorRes));
        // A CompoundDrawablesScaler, attached as a layout-change listener, receives the tinted
        // drawable for the status icon view.
        this.statusIcon.addOnLayoutChangeListener(new CompoundDrawablesScaler(this.statusIcon, wrappedStatus));

        View statusView = this.statusBlock;
        UiHelper.applyGrayRipple(statusView, -1);

        // AppsClickListener logs this tag through view.getTag() when the block is tapped.
        statusView.setTag(appInfo.packageName);
        statusView.setOnClickListener(clickListener);

    }
}
