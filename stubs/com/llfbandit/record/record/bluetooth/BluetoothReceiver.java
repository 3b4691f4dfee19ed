// Stand-in for the recorder plug-in's Bluetooth receiver (not served by a registry): it answers the
// waiting route callback (d) once SCO audio is connected.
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
    public final Context a;
    public final IntentFilter b = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    public final AudioManager c;
    public CallbackBox d;
    public final HashSet<AudioDeviceInfo> e = new HashSet<>();
    public DeviceCallback f;
    public boolean g;
    public boolean h;

    public BluetoothReceiver(Context context) {
        this.a = context;
        this.c = context.getSystemService(AudioManager.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED && !h && d != null) {
            h = true;
            ((RouteCallback) d.target).onReady();
        }
    }
}
