/*
 * Reacts to audio device changes by updating the receiver's shared devices list and then turning
 * Bluetooth SCO routing on or off from it. knowsSco scans that list for type 7, so both callbacks
 * change the list before they check it. From SDK 31 routing goes through the communication device,
 * and before that through startBluetoothSco and stopBluetoothSco.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.llfbandit.record.record.bluetooth.BluetoothReceiver;

import java.util.Arrays;

/**
 * Keeps the receiver's known input devices as they come and go, and starts SCO when a Bluetooth SCO
 * device (type 7) arrives or stops it when the last one leaves.
 */
public final class DeviceCallback extends AudioDeviceCallback {
    public final BluetoothReceiver receiver;

    public DeviceCallback(int kind, BluetoothReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
        for (AudioDeviceInfo device : added) {
            // Only input devices are kept, and types 18, 25 and 28 are left out even when they are
            // inputs.
            if (device.isSource() && device.getType() != 18 && device.getType() != 25 && device.getType() != 28) {
                receiver.devices.add(device);
            }
        }
        AudioManager audioManager = receiver.audioManager;
        // SCO is started only if an SCO input is now known and the manager reports SCO as
        // available off call.
        if (knowsSco() && audioManager.isBluetoothScoAvailableOffCall()) {
            if (Build.VERSION.SDK_INT >= 31) {
                for (AudioDeviceInfo device : audioManager.getAvailableCommunicationDevices()) {
                    if (device.getType() == 7) {
                        AudioCompat.setCommunicationDevice(audioManager, device);
                        // The first type 7 communication device is chosen and the scan ends there.
                        return;
                    }
                }
            } else if (!audioManager.isBluetoothScoOn()) {
                audioManager.startBluetoothSco();
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        receiver.devices.removeAll(Arrays.asList(removed));
        AudioManager audioManager = receiver.audioManager;
        // Routing is cleared only when no type 7 device is left, so removing one of two SCO
        // devices keeps SCO on.
        if (!knowsSco()) {
            if (Build.VERSION.SDK_INT >= 31) {
                audioManager.clearCommunicationDevice();
            } else if (audioManager.isBluetoothScoOn()) {
                audioManager.stopBluetoothSco();
            }
        }
    }

    private boolean knowsSco() {
        for (AudioDeviceInfo device : receiver.devices) {
            if (device.getType() == 7) {
                return true;
            }
        }
        return false;
    }
}
