package unnamed;

import me.weldalor.xcsq_app.MainActivity;

/**
 * Listens to the lifecycle of the activity it is made with.
 */
public final class ActivityListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
