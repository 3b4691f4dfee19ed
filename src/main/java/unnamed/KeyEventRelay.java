package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a key event that no responder handled back to the view.
 */
public final class KeyEventRelay {
    public final View view;

    public KeyEventRelay(View view) {
        this.view = view;
    }

    public void redispatch(KeyEvent event) {
        view.dispatchKeyEvent(event);
    }
}
