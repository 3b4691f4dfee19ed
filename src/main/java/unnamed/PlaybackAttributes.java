package unnamed;

import android.media.AudioAttributes;

/**
 * The audio attributes of playback: media usage and the given content type.
 */
public final class PlaybackAttributes {
    public final int contentType;

    public PlaybackAttributes(int contentType) {
        this.contentType = contentType;
    }

    public AudioAttributes toPlatform() {
        return new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(contentType).build();
    }
}
