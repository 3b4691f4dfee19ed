package unnamed;

import android.content.Context;
import android.widget.EditText;

/**
 * An edit text that shows emoji.
 */
public final class TextInputView extends EditText {
    public TextInputView(Context context) {
        super(context);
    }
}
