package unnamed;

import android.os.Build;

public final class ChannelSupport {
    // notification channels exist from Android O on
    public static void prepare() {
        Ensure.state(Build.VERSION.SDK_INT >= 26);
    }
}
