/*
 * Answers two audio format questions from fixed tables: the first SDK level that supports an
 * encoding, and the output channel mask for a channel count.
 */
package unnamed;

import android.media.AudioFormat;

public final class AudioUtil {
    // the SDK that introduced an encoding of MimeUtil.encodingFor
    public static int minSdkFor(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_AC3:
            case AudioFormat.ENCODING_E_AC3:
            case AudioFormat.ENCODING_DTS:
                return 21;
            case AudioFormat.ENCODING_DTS_HD:
                return 23;
            case AudioFormat.ENCODING_DOLBY_TRUEHD:
                return 25;
            case AudioFormat.ENCODING_OPUS:
                return 30;
            // Every encoding not listed above is given 28.
            default:
                return 28;
        }
    }

    // 0 when no output mask has that many channels
    public static int channelMaskFor(int channelCount) {
        int[] masks = {0, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER, AudioFormat.CHANNEL_OUT_QUAD,
                AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER, AudioFormat.CHANNEL_OUT_5POINT1,
                AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER, AudioFormat.CHANNEL_OUT_7POINT1_SURROUND};
        // The table is indexed by count, so 3 gives stereo plus front center and 8 gives 7.1
        // surround; 0, negative counts and counts of 9 or more give 0.
        return channelCount > 0 && channelCount < masks.length ? masks[channelCount] : 0;
    }
}
