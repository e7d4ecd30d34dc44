/*
 * A single click listener that acts on a target object chosen by kind. Each case casts target, and
 * in some cases also the clicked view, to the type that kind expects, and then runs that object's
 * click steps. A target or view of the wrong type fails with a ClassCastException.
 */
package app.ui;

import android.os.Message;
import android.view.View;

/**
 * The library click listeners that R8 merged into ClickHandler: kinds 0, 1, 2 and 4-8 (ads,
 * appcompat, material, mrapp, preference). Nothing in the app creates them and their types are
 * not in this build, so the file is kept out of it.
 */
final class ClickHandlerLibrary implements View.OnClickListener {
    /**
     * Must have the type that the current kind casts it to. kind matches no case for 3 or any
     * value above 8, so such clicks do nothing.
     */
    public Object target;
    public int kind;
    /**
     * Only kind 6 uses it, and it is reset at the start of each such click before it is read.
     */
    private boolean shouldClose;

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 7 -> {
                // Here the item comes from the clicked view, so the view must be a NavBarItemView
                // and target the NavBarMenuView that holds it.
                final MenuEntry item = ((NavBarItemView) view).itemData;
                final NavBarMenuView menuView = (NavBarMenuView) target;
                // The item is checked here only when performItemAction did not handle it.
                if (!menuView.menu.performItemAction(item, menuView.presenter, 0)) {
                    item.setChecked(true);
                }
            }
            case 5 -> {
                final Iterator iterator = ((Chip) target).F.iterator();
                if (iterator.hasNext()) {
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.u(iterator.next());
                    throw null;
                }
            }
            case 2 -> {
                // Collapses the toolbar's expanded action view when there is one. A null holder or
                // item makes this a no-op.
                final a3_2 expandedMenu = ((Toolbar) target).r0;
                MenuEntry item = null;
                if (expandedMenu != null) {
                    item = expandedMenu.D;
                }
                if (item != null) {
                    item.collapseActionView();
                }
            }
            case 0 -> {
                final com.google.android.gms.ads.internal.overlay.b_2 activity =
                        (com.google.android.gms.ads.internal.overlay.b_2) target;
                // Stores 2 in Y before finishing, as the close button's click does.
                activity.Y = 2;
                activity.D.finish();
            }
            case 8 -> ((Preference) target).y(view);
            case 6 -> {
                // Resetting first means a previous click's true value cannot cause a refresh.
                shouldClose = false;
                final NavigationMenuItemView itemView = (NavigationMenuItemView) view;
                final NavMenuPresenter presenter = (NavMenuPresenter) target;
                // Adapter updates are suspended around the menu action and resumed after. Both
                // ends check for a null adapter.
                if (presenter.adapter != null) {
                    presenter.adapter.updateSuspended = true;
                }
                // Read from the clicked view. The checkable test below checks it for null before
                // using it.
                final MenuEntry item = itemView.g0;
                final boolean performed = presenter.menu.performItemAction(item, presenter, 0);
                // The menu view is refreshed only when a checkable item was actually performed.
                if (item != null && item.isCheckable() && performed) {
                    presenter.adapter.setCheckedItem(item);
                    shouldClose = true;
                }
                if (presenter.adapter != null) {
                    presenter.adapter.updateSuspended = false;
                }
                if (shouldClose) {
                    // Comes after updates resume, so the adapter is no longer suspended when the
                    // menu view is rebuilt.
                    presenter.updateMenuView(false);
                }
            }
            case 1 -> ((ClickAction) target).perform();
            case 4 -> {
                final DialogController controller = (DialogController) target;
                Message message = null;
                // Only a button with a stored message sends one. Message.obtain sends a copy, so
                // the stored message can be sent again on later clicks.
                if (view == controller.positiveButton && controller.positiveMessage != null) {
                    message = Message.obtain(controller.positiveMessage);
                } else if (view == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (view == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Every click sends message 1 with the dialog, whether or not a button message
                // went out.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
            }
        }
    }
}
