package unnamed;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Keeps the keys held down, physical (scan code) to logical (key code); it handles no event.
 */
public final class EmbedderResponder implements KeyResponder {
    public final HashMap<Long, Long> pressedKeys = new HashMap<>();

    @Override
    public void handleEvent(KeyEvent keyEvent, ResponseCallback callback) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            pressedKeys.put((long) keyEvent.getScanCode(), (long) keyEvent.getKeyCode());
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            pressedKeys.remove((long) keyEvent.getScanCode());
        }
        callback.onHandled(false);
    }
}
