/*
 * Callbacks an overlay can raise: state change, ready, back, dismiss, hide and show.
 */
package ads;

public interface OverlayListener {

    public void onStateChanged(final int state);

    public void onReady();

    public void onBack();

    void onDismiss();

    void onHide();

    void onShow();
}
