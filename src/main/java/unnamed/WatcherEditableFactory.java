package unnamed;

import android.text.Editable;

/**
 * The editable factory shared by every TextInputView.
 */
public final class WatcherEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile WatcherEditableFactory instance;
    public static Class<?> watcherClass;
}
