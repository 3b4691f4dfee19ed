/*
 * Fetches the AudioManager system service from a context by its class.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class AudioManagerProvider {
    public static AudioManager get(Context context) {
        return context.getSystemService(AudioManager.class);
    }
}
