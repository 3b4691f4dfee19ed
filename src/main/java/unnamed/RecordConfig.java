package unnamed;

import android.media.AudioDeviceInfo;

/**
 * Recording settings: whether to route through Bluetooth SCO, and the chosen input device or null.
 */
public final class RecordConfig {
    public final boolean bluetoothSco;
    public final AudioDeviceInfo device;

    public RecordConfig(boolean bluetoothSco, AudioDeviceInfo device) {
        this.bluetoothSco = bluetoothSco;
        this.device = device;
    }
}
