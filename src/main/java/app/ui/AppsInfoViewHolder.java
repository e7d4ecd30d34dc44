package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * Holds the views of one apps row and binds an AppInfo to them. Colours, status text, status icon
 * and tap action depend on whether the app is installed and whether it is this app.
 */
public final class AppsInfoViewHolder extends RecyclerView.ViewHolder {

    public final AppsInfoActivity activity;
    public final TextView title;
    public final View titleBar;
    public final TextView description;
    public final ImageButton descriptionIcon;
    public final TextView status;
    public final TextView statusIcon;
    public final View statusBlock;

    /**
     * All view lookups happen once here, so bindAppItem does none.
     */
    public AppsInfoViewHolder(AppsInfoActivity mainActivity, View appsRow) {
        super(appsRow);
        this.activity = mainActivity;

        View root = appsRow;
        title = root.findViewById(R.id.id_apps_title);
        titleBar = root.findViewById(R.id.id_apps_title_bar);
        description = root.findViewById(R.id.id_apps_desc);
        descriptionIcon = root.findViewById(R.id.id_apps_desc_ico);
        status = root.findViewById(R.id.id_apps_status);
        statusIcon = root.findViewById(R.id.id_apps_status_ico);
        statusBlock = root.findViewById(R.id.id_apps_status_block);
    }

    final void bindAppItem(AppInfo appInfo) {

        AppsInfoViewHolder viewHolder = this;
        AppInfo detail = appInfo;

        Spanned formattedDetail = Html.fromHtml(UiHelper.getFormattedString(detail.descriptionRes) + "\n\n\n");
        viewHolder.description.setText(formattedDetail);

        AppsInfoActivity finalActivity = viewHolder.activity;
        Drawable appicon = AppCompatResources.getDrawable(finalActivity, detail.iconRes);

        // Icons of apps that are not installed are shown in greyscale. iconRes must decode as a
        // bitmap here. The decoded bitmap is copied as mutable ARGB_8888 so it can be drawn onto.
        if (!detail.installed) {
            // To apply grayscale to a bitmap using ColorMatrix
            Bitmap bitmapMonochrome = BitmapFactory.decodeResource(finalActivity.getResources(), detail.iconRes)
                    .copy(Bitmap.Config.ARGB_8888, true);
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 removes all colour and keeps brightness.
            cm.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            // The bitmap is drawn onto itself through the filter, which replaces its pixels with
            // the grey version.
            new Canvas(bitmapMonochrome).drawBitmap(bitmapMonochrome, 0, 0, paint);
            appicon = new BitmapDrawable(finalActivity.getResources(), bitmapMonochrome);
        }
        viewHolder.descriptionIcon.setImageDrawable(appicon);

        View.OnClickListener clickListener;

        // There are three states. Another installed app gets launch mode 0, this app gets
        // ClickHandler 9, and a missing app gets mode 1 with the "get" colours.
        int finalTitleColor, finalDescriptionColor, finalStatusColor, finalStatusText, finalStatusIcon;
        if (detail.installed) {
            // This uses contains, not equality: any package name that occurs inside this app's
            // package name is treated as this app.
            if (!finalActivity.getPackageName().contains(detail.packageName)) {
                finalTitleColor = R.color.fg_title;
                clickListener = new AppsClickListener(viewHolder, detail, 0);
                finalDescriptionColor = R.color.color_txt_pr;
                finalStatusColor = R.color.fg_title;
                finalStatusText = R.string.str_apps_status_launch;
                finalStatusIcon = R.drawable.ic_action_apps_launch;
            } else {
                finalTitleColor = R.color.fg_title;
                clickListener = new ClickHandler(viewHolder, 9);
                finalDescriptionColor = R.color.color_txt_pr;
                finalStatusColor = R.color.fg_title;
                finalStatusText = R.string.str_apps_status_this;
                finalStatusIcon = R.drawable.ic_action_apps_installed;
            }
        } else {
            finalTitleColor = R.color.color_apps_get;
            clickListener = new AppsClickListener(viewHolder, detail, 1);
            finalStatusColor = R.color.color_apps_install;
            finalDescriptionColor = R.color.color_apps_get;
            finalStatusText = R.string.str_apps_status_get;
            finalStatusIcon = R.drawable.ic_action_apps_install;
        }

        int finalTitleColor1 = ContextCompat.getColor(finalActivity, finalTitleColor);
        // Locale.US keeps the upper-casing independent of the device locale. For example, Turkish
        // would map "i" to a dotted capital.
        String finalTitle = UiHelper.getFormattedString(detail.titleRes).toUpperCase(Locale.US);
        viewHolder.title.setText(finalTitle);
        viewHolder.title.setTextColor(finalTitleColor1);
        viewHolder.description.setTextColor(ContextCompat.getColor(finalActivity, finalDescriptionColor));
        // The title bar reuses the title colour.
        viewHolder.titleBar.setBackgroundColor(finalTitleColor1);

        int finalStatusColor1 = ContextCompat.getColor(finalActivity, finalStatusColor);

        // The status view and the status block carry the package name as their tag, and
        // AppsClickListener logs that tag.
        viewHolder.status.setTag(detail.packageName);
        viewHolder.status.setText(Html.fromHtml("<small>" + UiHelper.getFormattedString(finalStatusText) + "</small>"));
        viewHolder.status.setTextColor(finalStatusColor1);

        Drawable finalDrawableStatus = AppCompatResources.getDrawable(finalActivity, finalStatusIcon);

        // obtain the wrapped drawable
        Drawable wrapDrawableStatus = DrawableCompat.wrap(Objects.requireNonNull(finalDrawableStatus));

        // mutate() is needed so that tinting does not change other drawables that share the same
        // resource state.
        DrawableCompat.setTint(wrapDrawableStatus.mutate(), ContextCompat.getColor(finalActivity, finalStatusColor));
        viewHolder.statusIcon.addOnLayoutChangeListener(new CompoundDrawablesScaler(viewHolder.statusIcon, wrapDrawableStatus));

        View statusView = viewHolder.statusBlock;
        UiHelper.applyGrayRipple(statusView, Color.WHITE);

        statusView.setTag(detail.packageName);
        statusView.setOnClickListener(clickListener);

    }
}
