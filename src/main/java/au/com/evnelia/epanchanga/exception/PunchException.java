/*
 * Checked exception for the app's own failures; the constructors that take a cause keep the
 * original throwable, so stack traces still show the root error.
 */
package au.com.evnelia.epanchanga.exception;

public class PunchException extends Exception {

    public PunchException(String msg) {
        super(msg);
    }

    public PunchException(String msg, Throwable thr) {
        super(msg, thr);
    }

    public PunchException(Throwable thr) {
        super(thr);
    }
}
