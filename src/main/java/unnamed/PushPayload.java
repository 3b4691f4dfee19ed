package unnamed;

import org.json.JSONObject;

/**
 * The custom content of one clicked push notification.
 */
public final class PushPayload {
    public final JSONObject json;

    public PushPayload(JSONObject json) {
        this.json = json;
    }
}
