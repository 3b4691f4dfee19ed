package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import com.llfbandit.record.record.bluetooth.BluetoothReceiver;

import java.util.Arrays;

/**
 * Keeps the receiver's known input devices as they come and go.
 */
public final class DeviceCallback extends AudioDeviceCallback {
    public final BluetoothReceiver receiver;

    public DeviceCallback(int kind, BluetoothReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
        for (AudioDeviceInfo device : added) {
            if (device.isSource() && device.getType() != 18 && device.getType() != 25 && device.getType() != 28) {
                receiver.e.add(device);
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        receiver.e.removeAll(Arrays.asList(removed));
    }
}
