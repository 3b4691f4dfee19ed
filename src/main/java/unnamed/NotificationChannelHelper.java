/*
 * Builds the push notification channel: newChannel creates it under CHANNEL_ID with high
 * importance and a fixed name, and each apply method sets one more option on a channel it is
 * given.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's one notification channel for push messages.
 */
public final class NotificationChannelHelper {
    /**
     * AppTest looks the registered channel up by this exact id, so a change here must be made
     * there too.
     */
    public static final String CHANNEL_ID = "xcsq_push";

    public static NotificationChannel newChannel() {
        return new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void applyDescription(NotificationChannel channel) {
        channel.setDescription("Push notifications");
    }

    public static void applyLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void applyVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void applyBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }
}
