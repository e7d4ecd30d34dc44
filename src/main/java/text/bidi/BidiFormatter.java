/*
 * Estimates text direction for a formatter whose instances only store their settings.
 * firstStrongDirection scans forward and lastStrongDirection scans backward through a
 * DirectionalityEstimator, tracking how deeply explicit embedding, override and pop-format
 * characters nest. Both return 1 for right-to-left, -1 for left-to-right and 0 when nothing
 * decides. The static ltr and rtl instances read BidiConstants, whose initializer reads
 * DirectionHeuristic.INSTANCE, so loading this class initializes both of those classes too.
 */
package text.bidi;

import com.google.android.gms.internal.ads.hb0;

public final class BidiFormatter {
    /**
     * Single-character strings for code points U+200E and U+200F.
     */
    public static final String lrmMark = Character.toString((char) 8206);
    public static final String rlmMark = Character.toString((char) 8207);
    public static final BidiFormatter ltr = new BidiFormatter(false);
    public static final BidiFormatter rtl = new BidiFormatter(true);
    public final int flags;
    public final hb0 heuristic;
    public final boolean isRtl;

    /**
     * Scans forward and returns 1 or -1 for the first strong direction found outside
     * of any embedding, the embedding's direction when only embedded text is strong, or 0.
     */
    public static int firstStrongDirection(String str) {
        DirectionalityEstimator estimator = new DirectionalityEstimator(str);
        estimator.charIndex = 0;
        // Stays 0 until the scan stops on a non-explicit character inside an embedding, then holds
        // that character's depth.
        int firstNonEmptyLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (estimator.charIndex < estimator.length && firstNonEmptyLevel == 0) {
            CharSequence charSequence = estimator.text;
            byte directionality;
            // A high surrogate is read together with the following char as one code point, and the
            // index advances by Character.charCount, which is 2 for a supplementary character;
            // other chars advance by 1.
            if (Character.isHighSurrogate(estimator.lastChar = charSequence.charAt(estimator.charIndex))) {
                int codePointAt = Character.codePointAt(charSequence, estimator.charIndex);
                estimator.charIndex = Character.charCount(codePointAt) + estimator.charIndex;
                directionality = Character.getDirectionality(codePointAt);
            } else {
                estimator.charIndex++;
                char ch = estimator.lastChar;
                // Chars below 1792 take their value from the estimator's DIRECTIONALITY_CACHE
                // table instead of Character.getDirectionality.
                if (ch < 1792) {
                    directionality = DirectionalityEstimator.DIRECTIONALITY_CACHE[ch];
                } else {
                    directionality = Character.getDirectionality(ch);
                }
            }
            // Strong text inside an embedding does not return here; it falls through and ends the
            // scan.
            if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (embeddingLevel == 0) {
                    return -1;
                }
            } else if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                continue;
            } else {
                switch (directionality) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevel++;
                        embeddingDirection = -1;
                        continue;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevel++;
                        embeddingDirection = 1;
                        continue;
                    // A pop lowers the depth and clears the remembered direction, so the backward
                    // pass below has to find the matching push.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel--;
                        embeddingDirection = 0;
                        continue;
                    default:
                        break;
                }
            }
            // Reached by neutral or weak characters and by strong ones inside an embedding. At
            // depth 0 the value stays 0 and the scan goes on; at any other depth the loop ends.
            firstNonEmptyLevel = embeddingLevel;
        }
        if (firstNonEmptyLevel == 0) {
            return 0;
        }
        // The most recent push that has not been popped gives the answer directly. Example: RLE
        // followed by 'x' leaves direction 1 and returns 1.
        if (embeddingDirection != 0) {
            return embeddingDirection;
        }
        // Walks back from the stopping point to find the push that opened the stopping depth.
        // Example: RLE, LRE, PDF, 'x' stops at depth 1 with no remembered direction. Going back,
        // PDF raises the count to 2, LRE lowers it to 1 without a match, and RLE matches and
        // returns 1.
        while (estimator.charIndex > 0) {
            switch (estimator.previousDirectionality()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    embeddingLevel++;
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /** Scans backward and returns 1 or -1 for the last strong direction found, or 0. */
    public static int lastStrongDirection(String str) {
        DirectionalityEstimator estimator = new DirectionalityEstimator(str);
        estimator.charIndex = estimator.length;
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        // Depth rises at each pop and falls at each push, because the scan meets them in reverse.
        // The loop relies on previousDirectionality moving charIndex back.
        while (estimator.charIndex > 0) {
            byte directionality = estimator.previousDirectionality();
            if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (embeddingLevel == 0) {
                    return -1;
                }
                // Only the strong or other character nearest the end inside an embedding sets
                // lastNonEmptyLevel; earlier ones are skipped.
                if (lastNonEmptyLevel != 0) {
                    continue;
                }
            } else if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                if (embeddingLevel == 0) {
                    return 1;
                }
                if (lastNonEmptyLevel != 0) {
                    continue;
                }
            } else if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                continue;
            } else {
                switch (directionality) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        // The push that opened the recorded depth decides the result. A trailing
                        // push with nothing after it also matches, since both values are 0: "x"
                        // followed by RLE returns 1.
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        continue;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        continue;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        continue;
                    default:
                        if (lastNonEmptyLevel != 0) {
                            continue;
                        }
                        break;
                }
            }
            lastNonEmptyLevel = embeddingLevel;
        }
        return 0;
    }

    /**
     * Both directions get ltrFirstStrong as the heuristic and flags of 2; only isRtl differs.
     */
    public BidiFormatter(boolean rtl) {
        hb0 heuristic = BidiConstants.ltrFirstStrong;
        this.isRtl = rtl;
        this.flags = 2;
        this.heuristic = heuristic;
    }
}
