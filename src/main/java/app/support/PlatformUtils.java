/*
 * Static helpers that each wrap one platform call: the ICU UTC time zone, MediaCodec crypto
 * patterns, and zeroing a toolbar's title start margin. init does nothing.
 */
package app.support;

import android.icu.util.TimeZone;
import android.media.MediaCodec;
import android.widget.Toolbar;

public abstract class PlatformUtils {
    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static MediaCodec.CryptoInfo.Pattern emptyCryptoPattern() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * The arguments keep the constructor's order: encrypted blocks first, then clear blocks, in
     * each repeat of the pattern.
     */
    public static MediaCodec.CryptoInfo.Pattern createCryptoPattern(
            int encryptedBlocks, int clearBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(encryptedBlocks, clearBlocks);
    }

    public static void init() {
    }

    public static void clearTitleMargin(Toolbar toolbar) {
        toolbar.setTitleMarginStart(0);
    }
}
