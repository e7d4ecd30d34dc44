/*
 * Builds and maintains a MaterialButton's layered background from one ShapeModel: a
 * surface-colored stroke layer under the tinted, stroked main layer, plus a ripple mask.
 * updateBackground reads the fields, builds the layers, installs them with the insets and stores
 * the stack in buttonLayers. getLayer and getMaskLayer read single layers back out of that stack.
 * setShapeAppearance either reshapes those layers in place or rebuilds everything. Fields are read
 * only when the background is built, so they must be set before updateBackground runs.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.work.x_2;

import au.com.evnelia.epanchanga.R;

import com.google.android.material.button.MaterialButton;

import l0.DrawableTints;

import p6.CompatRippleDrawable;
import p6.RippleColorHelper;
import p6.RippleState;

import s6.ShapeBackgroundDrawable;
import s6.ShapeHolder;
import s6.ShapeModel;

public final class ButtonBackgroundHelper {

    /**
     * Fixed to true in the static block, so updateBackground builds a RippleDrawable and getLayer
     * unwraps its inset content.
     */
    public static final boolean supportsRipple;
    /**
     * True on API 22 and lower, where setShapeAppearance rebuilds the whole background instead of
     * reshaping layers.
     */
    public static final boolean isLegacyApi;
    public int strokeWidth;
    public final MaterialButton button;
    public ShapeModel shapeAppearance;
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public ColorStateList rippleColor;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public ColorStateList strokeColor;
    public Drawable rippleMask;
    public boolean checked;
    public int elevation;
    /**
     * Null until updateBackground runs, and while it is null every layer getter returns null. On
     * the ripple path it is the RippleDrawable itself; on the other path it is the three-layer
     * LayerDrawable that sits inside the inset.
     */
    public LayerDrawable buttonLayers;
    public boolean useSurfaceColor;
    public boolean paddingApplied;
    public boolean updateOnChange;

    public final ShapeHolder getMaskLayer() {
        // A RippleDrawable built with content and a mask holds two layers, content then mask, so
        // index 1 is the mask. The other path stacks three layers with the mask last, at index 2.
        if (this.buttonLayers != null && this.buttonLayers.getNumberOfLayers() > 1) {
            if (this.buttonLayers.getNumberOfLayers() > 2) {
                return (ShapeHolder)this.buttonLayers.getDrawable(2);
            }
            return (ShapeHolder)this.buttonLayers.getDrawable(1);
        }
        return null;
    }

    // surface == false gives the main background layer, true the surface stroke layer
    public final ShapeBackgroundDrawable getLayer(final boolean surface) {
        ShapeBackgroundDrawable layer = null;
        // Both paths keep the surface stroke at index 0 and the main background at index 1 of the
        // inner LayerDrawable. The ripple path first unwraps the InsetDrawable that serves as the
        // RippleDrawable's content.
        if (this.buttonLayers != null && this.buttonLayers.getNumberOfLayers() > 0) {
            if (ButtonBackgroundHelper.supportsRipple) {
                layer = (ShapeBackgroundDrawable)((LayerDrawable)((InsetDrawable)this.buttonLayers.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
            }
            else {
                layer = (ShapeBackgroundDrawable)this.buttonLayers.getDrawable(!surface ? 1 : 0);
            }
        }
        return layer;
    }

    public final void setShapeAppearance(final ShapeModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        // Installing a new background drawable can change the view's padding, so on this branch
        // the padding is read first and put back afterwards. On the other branch the installed
        // drawable stays, and each layer takes the new shape in place.
        if (ButtonBackgroundHelper.isLegacyApi && !this.paddingApplied) {
            // rebuild the background while keeping the button's padding
            final int paddingStart = this.button.getPaddingStart();
            final int paddingTop = this.button.getPaddingTop();
            final int paddingEnd = this.button.getPaddingEnd();
            final int paddingBottom = this.button.getPaddingBottom();
            this.updateBackground();
            this.button.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
        else {
            if (this.getLayer(false) != null) {
                this.getLayer(false).setShape(shapeAppearance);
            }
            if (this.getLayer(true) != null) {
                this.getLayer(true).setShape(shapeAppearance);
            }
            if (this.getMaskLayer() != null) {
                this.getMaskLayer().setShape(shapeAppearance);
            }
        }
    }

    public final void updateBackground() {
        final ShapeBackgroundDrawable background = new ShapeBackgroundDrawable(this.shapeAppearance);
        background.attachContext(this.button.getContext());
        DrawableTints.setTintList(background, this.backgroundTint);
        if (this.tintMode != null) {
            DrawableTints.setTintMode(background, this.tintMode);
        }
        // The background and the surface stroke share one stroke width.
        background.state.strokeWidth = this.strokeWidth;
        background.invalidateSelf();
        background.setStrokeColor(this.strokeColor);
        final ShapeBackgroundDrawable surfaceStroke = new ShapeBackgroundDrawable(this.shapeAppearance);
        // A transparent fill, so only the stroke draws: colorSurface when useSurfaceColor is set,
        // transparent otherwise.
        surfaceStroke.setTint(Color.TRANSPARENT);
        final float surfaceStrokeWidth = this.strokeWidth;
        int colorSurface;
        if (this.useSurfaceColor) {
            colorSurface = x_2.o(this.button, R.attr.colorSurface);
        }
        else {
            colorSurface = Color.TRANSPARENT;
        }
        surfaceStroke.state.strokeWidth = surfaceStrokeWidth;
        surfaceStroke.invalidateSelf();
        surfaceStroke.setStrokeColor(ColorStateList.valueOf(colorSurface));
        Drawable buttonBackground;
        if (ButtonBackgroundHelper.supportsRipple) {
            // A new mask is made on every rebuild, so an earlier reference to rippleMask no longer
            // belongs to the installed background.
            this.rippleMask = new ShapeBackgroundDrawable(this.shapeAppearance);
            // The mask's alpha only defines where the ripple may draw.
            DrawableTints.setTint(this.rippleMask, Color.WHITE);
            // Only the content is wrapped in the insets; the mask is passed in unwrapped. With
            // insetTop 6, the fill and the stroke start 6 below the top edge.
            final RippleDrawable rippleDrawable = new RippleDrawable(RippleColorHelper.toRippleColor(this.rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[] { surfaceStroke, background }), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.rippleMask);
            buttonBackground = rippleDrawable;
            this.buttonLayers = rippleDrawable;
        }
        else {
            final ShapeModel shapeAppearance = this.shapeAppearance;
            final ShapeBackgroundDrawable maskShape = new ShapeBackgroundDrawable(shapeAppearance);
            final RippleState rippleState = new RippleState();
            rippleState.shapeDrawable = maskShape;
            rippleState.drawRipple = false;
            this.rippleMask = new CompatRippleDrawable(rippleState);
            DrawableTints.setTintList(this.rippleMask, RippleColorHelper.toRippleColor(this.rippleColor));
            // The compat ripple sits on top of both shape layers, and the whole stack is then
            // inset as one drawable.
            this.buttonLayers = new LayerDrawable(new Drawable[] { surfaceStroke, background, this.rippleMask });
            buttonBackground = new InsetDrawable(this.buttonLayers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }
        this.button.f(buttonBackground);
        // The freshly built main layer has not been given the button's elevation or drawable state
        // (for example pressed), so both are synced after it is installed.
        final ShapeBackgroundDrawable layer = this.getLayer(false);
        if (layer != null) {
            layer.setElevation(this.elevation);
            layer.setState(this.button.getDrawableState());
        }
    }

    static {
        supportsRipple = true;
        isLegacyApi = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Only the button and the shape are set here. No background exists until updateBackground is
     * called.
     */
    public ButtonBackgroundHelper(final MaterialButton button, final ShapeModel shapeAppearance) {
        super();
        this.useSurfaceColor = false;
        this.paddingApplied = false;
        this.updateOnChange = true;
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }
}
