package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The engine's host activity: it makes the Messenger that the UI side talks through and hands it
 * to configureMessenger, where subclasses set up their channels.
 */
public class BaseActivity extends Activity {
    public Messenger messenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new Messenger();
        configureMessenger(messenger);
    }

    public void configureMessenger(Messenger messenger) {
    }
}
