/*
 * Declares getToolbar, returning a t_2, for types that also implement q_2.
 */
package toolbar;

import androidx.appcompat.widget.t_2;
import androidx.lifecycle.q_2;

public interface ToolbarProvider extends q_2
{
    t_2 getToolbar();
}
