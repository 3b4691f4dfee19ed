/*
 * Wraps the AudioManager call that picks the communication device, which exists from SDK 31 on;
 * DeviceCallback checks the version before calling it.
 */
package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class AudioCompat {
    // from SDK 31
    public static boolean setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo device) {
        return audioManager.setCommunicationDevice(device);
    }
}
