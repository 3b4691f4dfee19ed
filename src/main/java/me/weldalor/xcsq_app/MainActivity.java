/*
 * Connects the UI side to native code and push handling. configureMessenger creates three channels
 * on the messenger: two get handlers for incoming calls, and one is used only to send events out.
 * onCreate registers a notification channel. onNewIntent and onResume both pass the current intent
 * to PushManager and report any pending opened-notification data as a "notificationOpened" event.
 * Permission results complete a MethodResult stored in permissionCallback.
 */
package me.weldalor.xcsq_app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.LinkedHashMap;

import unnamed.ActivityListener;
import unnamed.BaseActivity;
import unnamed.Channel;
import unnamed.ChannelSupport;
import unnamed.Codecs;
import unnamed.Messenger;
import unnamed.MethodResult;
import unnamed.NativeBridgeHandler;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationOpenedCallback;
import unnamed.PushManager;

public final class MainActivity extends BaseActivity {

    public static final int defaultCode = 0;
    /**
     * Pending reply for a permission request: onRequestPermissionsResult completes it at most once
     * and then clears it, and it ignores results while this is null.
     */
    public MethodResult permissionCallback;

    /**
     * Stays null until configureMessenger runs, which is why both intent handlers check it before
     * invoking.
     */
    public Channel eventChannel;
    public Channel messageChannel;
    public Channel pushChannel;

    public final ActivityListener lifecycleListener = new ActivityListener(2, this);

    @Override
    public final void configureMessenger(Messenger messenger) {
        // Install methods, push methods, and the events sent to the UI side
        this.messageChannel = new Channel(messenger, "xcsq/app_update", Codecs.STANDARD, null, 10);
        this.messageChannel.setHandler(new NativeBridgeHandler(this, 0));
        this.pushChannel = new Channel(messenger, "xcsq/push", Codecs.STANDARD, null, 10);
        this.pushChannel.setHandler(new NativeBridgeHandler(this, 1));
        // No handler is set, so in this class the channel is used only for outgoing invoke calls.
        this.eventChannel = new Channel(messenger, "xcsq/push_events", Codecs.STANDARD, null, 10);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Notification channels exist only on Android O and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelSupport.prepare();
                NotificationChannel channel = NotificationChannelHelper.newChannel();
                NotificationChannelHelper.applyDescription(channel);
                NotificationChannelHelper.applyLights(channel);
                NotificationChannelHelper.applyVibration(channel);
                NotificationChannelHelper.applyBadge(channel);
                getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes this the intent onResume later reads through getIntent, so a
        // notification tap that arrives while the activity is alive is processed again on resume.
        setIntent(intent);
        try {
            PushManager.handleIntent(this.getApplicationContext(), intent);
            // An event is sent only when PushManager returns a non-null map and the event channel
            // already exists.
            LinkedHashMap data = PushManager.takePendingOpened(this.getApplicationContext());
            if (data != null && this.eventChannel != null) {
                this.eventChannel.invoke("notificationOpened", data, new NotificationOpenedCallback(this));
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Runs on every resume with the current intent, which covers the launch intent as well
            // as one stored by onNewIntent.
            PushManager.handleIntent(this.getApplicationContext(), this.getIntent());
            LinkedHashMap data = PushManager.takePendingOpened(this.getApplicationContext());
            if (data != null && this.eventChannel != null) {
                this.eventChannel.invoke("notificationOpened", data, new NotificationOpenedCallback(this));
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or when no reply is waiting, go only to the superclass.
        if (requestCode != 1204 || this.permissionCallback == null) {
            return;
        }
        MethodResult callback = this.permissionCallback;
        // The field is cleared before replying so a repeated result cannot complete the same
        // MethodResult twice; only the first grant entry is checked, so {GRANTED, DENIED} still
        // reports success.
        this.permissionCallback = null;
        // An empty result array means the request was interrupted and counts as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            callback.error("notification_permission_denied", "Notification permission was denied", null);
        } else
            callback.success(null);
    }
}
