package unnamed;

import android.view.KeyEvent;

/**
 * Handles a key event and answers the callback once.
 */
public interface KeyResponder {
    void handleEvent(KeyEvent keyEvent, ResponseCallback callback);
}
