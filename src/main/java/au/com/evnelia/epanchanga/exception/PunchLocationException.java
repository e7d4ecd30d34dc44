/*
 * Location-specific subtype of PunchException, so any catch of PunchException also catches it;
 * each constructor only forwards the message and cause to the parent.
 */
package au.com.evnelia.epanchanga.exception;

public class PunchLocationException extends PunchException {

    public PunchLocationException(String msg) {
        super(msg);
    }

    public PunchLocationException(String msg, Throwable t) {
        super(msg, t);
    }

    public PunchLocationException(Throwable t) {
        super(t);
    }
}
