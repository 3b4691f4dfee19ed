package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelQuery {
    // the app's channel, or null before it is created
    public static NotificationChannel defaultChannel(NotificationManager manager) {
        return manager.getNotificationChannel(NotificationChannelHelper.CHANNEL_ID);
    }
}
