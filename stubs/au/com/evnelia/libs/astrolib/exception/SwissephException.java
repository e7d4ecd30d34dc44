/*
 * Stand-in for the vendored ephemeris library's exception (the library is not served by any
 * registry): thrown when a transit search finds no crossing before its limit.
 */
package au.com.evnelia.libs.astrolib.exception;

public class SwissephException extends Exception {

    public SwissephException(String message) {
        super(message);
    }
}
