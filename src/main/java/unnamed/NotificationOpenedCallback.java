package unnamed;

import android.util.Log;

import me.weldalor.xcsq_app.MainActivity;

/**
 * Takes the UI side's answer to a "notificationOpened" event; only an error is logged.
 */
public final class NotificationOpenedCallback implements MethodResult {
    public final MainActivity activity;

    public NotificationOpenedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object result) {
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.w("MainActivity", "notificationOpened failed: " + errorCode + " " + errorMessage);
    }

    @Override
    public void notImplemented() {
    }
}
