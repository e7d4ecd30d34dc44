/*
 * Routes animator callbacks to many unrelated targets, chosen by an integer type fixed at
 * construction. Each callback switches on the type, casts target to the class that type expects
 * and updates it. The updates re-enable views, clear stored references, hide views, or forward
 * start, end and cancel to listeners. A type with no case in a callback falls through to the
 * adapter's default. A target of the wrong class for its type throws on the cast.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.transition.Transition;

import ads.CloseButtonLayout;

import app.drawable.AnimatedDrawable;
import app.holder.TaggedHolder;
import app.motion.MotionStrategy;
import app.progress.DrawableAnimationListener;
import app.progress.IndicatorAnimator;
import app.slide.SlideAnimator;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;
import com.nambimobile.widgets.efab.FabOption;
import com.nambimobile.widgets.efab.Overlay;

import java.util.ArrayList;

public final class AnimatorDispatcher extends AnimatorListenerAdapter {
    /**
     * Each number names the same target class in every callback where it appears; for example, 0
     * is always a CloseButtonLayout and 8 is always a MotionStrategy.
     */
    public final int type;
    public final Object target;

    public AnimatorDispatcher(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        switch (type) {
            // Cancel re-enables the controls just as end does, so a fade that is cut short never
            // leaves the close button disabled.
            case 0 -> {
                ((CloseButtonLayout) target).setEnabled(true);
                ((CloseButtonLayout) target).closeButton.setEnabled(true);
            }
            case 1 -> {
                // Clearing b0 and L on both cancel and end resets the layout however the animation
                // stops.
                final ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) target;
                overlayLayout.b0 = null;
                overlayLayout.L = false;
            }
            case 8 -> ((MotionStrategy) target).onCancel();
            default -> super.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        switch (type) {
            case 0 -> {
                ((CloseButtonLayout) target).setEnabled(true);
                ((CloseButtonLayout) target).closeButton.setEnabled(true);
            }
            case 1 -> {
                final ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) target;
                overlayLayout.b0 = null;
                overlayLayout.L = false;
            }
            case 7 -> {
                final AnimatedDrawable drawable = (AnimatedDrawable) target;
                // The callback list is copied first, so a callback that adds or removes listeners
                // during onEnd does not disturb the loop.
                final ArrayList list = new ArrayList(drawable.callbacks);
                for (int i = 0, size = list.size(); i < size; ++i) {
                    ((DrawableAnimationListener) list.get(i)).onEnd(drawable);
                }
            }
            // Types 4, 5 and 6 finish a hide by making their target GONE; type 4 does it through
            // c.
            case 4 -> ((FabOption) target).c(View.GONE, true);
            case 5 -> ((com.nambimobile.widgets.efab.h_2) target).setVisibility(View.GONE);
            case 6 -> ((Overlay) target).setVisibility(View.GONE);
            case 8 -> ((MotionStrategy) target).onEnd();
            case 9 -> {
                final TaggedHolder holder = (TaggedHolder) target;
                // second is cleared only if it still holds this animator, so a newer animator
                // stored there in the meantime is kept.
                if (holder.second == animator) {
                    holder.second = null;
                }
            }
            // Returns the slide to rest, with no vertical offset and progress set to zero.
            case 10 -> {
                ((SlideAnimator) target).view.setTranslationY(0.0f);
                ((SlideAnimator) target).setProgress(0.0f);
            }
            case 11 -> {
                final View view = (View) target;
                // A null target does nothing.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            case 13 -> ((HideBottomViewOnScrollBehavior) target).K = null;
            case 14 -> {
                final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                // Types 14 and 15 pass 5 to the behaviour, then request a layout of the referenced
                // view when both the reference and the view are non-null.
                sideSheetBehavior.x(5);
                if (sideSheetBehavior.R != null && sideSheetBehavior.R.get() != null) {
                    ((View) sideSheetBehavior.R.get()).requestLayout();
                }
            }
            case 15 -> {
                final BottomSheetBehavior behavior = (BottomSheetBehavior) target;
                behavior.J(5);
                if (behavior.w0 != null && behavior.w0.get() != null) {
                    ((View) behavior.w0.get()).requestLayout();
                }
            }
            case 16 -> ((ExpandableTransformationBehavior) target).D = null;
            case 2 -> {
                ((Transition) target).m();
                // The listener removes itself after notifying the transition, so a reused animator
                // does not call it again.
                animator.removeListener(this);
            }
            case 3 -> {
                final com.google.android.material.textfield.l_2 endIconDelegate = (com.google.android.material.textfield.l_2) target;
                endIconDelegate.q();
                endIconDelegate.r.start();
            }
            default -> super.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
        switch (type) {
            case 12 -> {
                super.onAnimationRepeat(animator);
                final IndicatorAnimator indicatorAnimator = (IndicatorAnimator) target;
                // Steps through the indicator colours and wraps to the first. With 3 colours, the
                // index goes 0, 1, 2, 0 on successive repeats. colorDirty flags the change.
                indicatorAnimator.colorIndex = (indicatorAnimator.colorIndex + 1) % indicatorAnimator.spec.indicatorColors.length;
                indicatorAnimator.colorDirty = true;
            }
            default -> super.onAnimationRepeat(animator);
        }
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        switch (type) {
            // The frame and button stay disabled while the fade runs, so the transparent button
            // cannot be tapped.
            case 0 -> {
                ((CloseButtonLayout) target).setEnabled(false);
                ((CloseButtonLayout) target).closeButton.setEnabled(false);
            }
            case 7 -> {
                final AnimatedDrawable drawable = (AnimatedDrawable) target;
                final ArrayList list = new ArrayList(drawable.callbacks);
                for (int i = 0, size = list.size(); i < size; ++i) {
                    ((DrawableAnimationListener) list.get(i)).onStart(drawable);
                }
            }
            // Type 8 forwards start, end and cancel to the MotionStrategy, passing the animator
            // only on start.
            case 8 -> ((MotionStrategy) target).onStart(animator);
            default -> super.onAnimationStart(animator);
        }
    }
}
