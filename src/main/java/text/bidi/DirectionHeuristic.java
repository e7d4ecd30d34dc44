/*
 * Classifies a text prefix by its first strong or explicit-direction character, using 1 for
 * left-to-right, 0 for right-to-left and 2 for undecided. This encoding differs from
 * BidiFormatter's 1, -1 and 0.
 */
package text.bidi;

import com.google.android.gms.internal.ads.hb0;

public final class DirectionHeuristic {
    public static final DirectionHeuristic INSTANCE = new DirectionHeuristic();

    /** Returns 1 or 0 for the first strong character in the prefix, 2 if there is none. */
    public final int prefixDirection(CharSequence text, int length) {
        // Each char is judged alone, so a surrogate pair is not combined, and length must not
        // exceed text.length() or charAt throws. Example: for " a" the space keeps 2, then 'a'
        // sets 1 and ends the loop.
        int result = 2;
        for (int i = 0; i < length && result == 2; i++) {
            byte directionality = Character.getDirectionality(text.charAt(i));
            hb0 defaultHeuristic = BidiConstants.ltrDefault;
            if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                result = 1;
            } else if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING
                        || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) {
                    result = 1;
                } else {
                    result = (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) ? 0 : 2;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }
}
