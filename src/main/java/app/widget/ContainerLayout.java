/*
 * RelativeLayout subclass with only the single-argument Context constructor and no added behavior.
 */
package app.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public final class ContainerLayout extends RelativeLayout {

    public ContainerLayout(final Context context) {
        super(context);
    }
}
