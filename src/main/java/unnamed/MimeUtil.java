/*
 * Maps an audio MIME type, plus its codecs string for AAC, to the platform AudioFormat encoding
 * used for that track. Matching is exact and case-sensitive. A null mimeType throws
 * NullPointerException from the string switch.
 */
package unnamed;

import android.media.AudioFormat;

public final class MimeUtil {
    /**
     * The AudioFormat encoding of an audio MIME type, the AAC profile read from codecs
     * (mp4a.40.5 is HE-AAC v1, mp4a.40.29 v2); 0 when unknown.
     */
    public static int encodingFor(String mimeType, String codecs) {
        switch (mimeType) {
            case "audio/mpeg":
                return AudioFormat.ENCODING_MP3;
            case "audio/mp4a-latm":
                if ("mp4a.40.5".equals(codecs)) {
                    return AudioFormat.ENCODING_AAC_HE_V1;
                }
                // Any other codecs value, null included, falls back to AAC LC; for example
                // "mp4a.40.2" gives ENCODING_AAC_LC.
                return "mp4a.40.29".equals(codecs) ? AudioFormat.ENCODING_AAC_HE_V2 : AudioFormat.ENCODING_AAC_LC;
            case "audio/ac3":
                return AudioFormat.ENCODING_AC3;
            case "audio/eac3":
                return AudioFormat.ENCODING_E_AC3;
            case "audio/eac3-joc":
                return AudioFormat.ENCODING_E_AC3_JOC;
            case "audio/ac4":
                return AudioFormat.ENCODING_AC4;
            case "audio/vnd.dts":
                return AudioFormat.ENCODING_DTS;
            case "audio/vnd.dts.hd":
                return AudioFormat.ENCODING_DTS_HD;
            case "audio/true-hd":
                return AudioFormat.ENCODING_DOLBY_TRUEHD;
            case "audio/opus":
                return AudioFormat.ENCODING_OPUS;
            // Unlisted types such as "Audio/MPEG" or "audio/flac" land here.
            default:
                return 0;
        }
    }
}
