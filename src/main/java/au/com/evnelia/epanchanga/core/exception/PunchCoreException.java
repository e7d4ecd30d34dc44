/*
 * Checked exception for core failures, built either from a cause or from a message.
 */
package au.com.evnelia.epanchanga.core.exception;

public class PunchCoreException extends Exception {
	
	public PunchCoreException(Throwable cause) {
		super(cause);
	}
	
	public PunchCoreException(String message) {
		super(message);
	}

}
