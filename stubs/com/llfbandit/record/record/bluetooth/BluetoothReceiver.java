// Stand-in for the recorder plug-in's Bluetooth receiver (not served by a registry): it answers the
// waiting route callback (readyCallback) once SCO audio is connected.
package com.llfbandit.record.record.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.HashSet;

import unnamed.CallbackBox;
import unnamed.DeviceCallback;
import unnamed.RouteCallback;

public final class BluetoothReceiver extends BroadcastReceiver {
    public final Context context;
    public final IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    public final AudioManager audioManager;
    public CallbackBox readyCallback;
    public final HashSet<AudioDeviceInfo> devices = new HashSet<>();
    public DeviceCallback deviceCallback;
    public boolean registered;
    public boolean scoConnected;

    public BluetoothReceiver(Context context) {
        this.context = context;
        this.audioManager = context.getSystemService(AudioManager.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED && !scoConnected && readyCallback != null) {
            scoConnected = true;
            ((RouteCallback) readyCallback.target).onReady();
        }
    }
}
