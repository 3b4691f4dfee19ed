package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * The app's push state in the "xcsq_push_state" preferences: the device token, the payload of an
 * opened notification waiting for the UI side, and the launch intent's payload. A notification
 * intent carries its custom content as the EXTRA_PAYLOAD string.
 */
public final class PushManager {
    public static final String EXTRA_PAYLOAD = "xcsq_push_payload";
    public static final CopyOnWriteArraySet<Consumer<String>> listeners = new CopyOnWriteArraySet<>();

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xcsq_push_state", 0);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString("tpns_token", token).apply();
        for (Consumer<String> listener : listeners) {
            listener.accept(token);
        }
    }

    public static String getToken(Context context) {
        return prefs(context).getString("tpns_token", null);
    }

    // null for absent, blank or malformed content, or content that is not a JSON object
    public static PushPayload parsePayload(String customContent) {
        if (customContent == null || TextUtil.isBlank(customContent)) {
            return null;
        }
        try {
            return new PushPayload(new JSONObject(customContent));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void handleClick(Context context, PushPayload payload) {
        prefs(context).edit().putString("pending_opened", payload.json.toString()).apply();
    }

    // An intent is handled once: it is marked, so onResume after onNewIntent does not repeat it.
    public static void handleIntent(Context context, Intent intent) {
        if (intent == null || intent.getBooleanExtra("xcsq_push_handled", false)) {
            return;
        }
        PushPayload payload = parsePayload(intent.getStringExtra(EXTRA_PAYLOAD));
        if (payload != null) {
            handleClick(context, payload);
        }
        intent.putExtra("xcsq_push_handled", true);
    }

    public static LinkedHashMap takePendingOpened(Context context) {
        LinkedHashMap data = read(context, "pending_opened");
        prefs(context).edit().remove("pending_opened").apply();
        return data;
    }

    // The payload is taken out of the intent, so a launch intent is captured once.
    public static void captureLaunchIntent(Context context, Intent intent) {
        PushPayload payload = intent == null ? null : parsePayload(intent.getStringExtra(EXTRA_PAYLOAD));
        if (payload != null) {
            prefs(context).edit().putString("initial_message", payload.json.toString()).apply();
            intent.removeExtra(EXTRA_PAYLOAD);
        }
    }

    public static LinkedHashMap readInitialMessage(Context context) {
        return read(context, "initial_message");
    }

    public static void clearInitialMessage(Context context) {
        prefs(context).edit().remove("initial_message").apply();
    }

    public static LinkedHashMap read(Context context, String key) {
        String json = prefs(context).getString(key, null);
        try {
            return json == null ? null : (LinkedHashMap) Codecs.toJava(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
