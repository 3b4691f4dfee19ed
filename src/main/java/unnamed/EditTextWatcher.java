package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the text of a TextInputView for the emoji processor, which is not part of the app.
 */
public final class EditTextWatcher implements TextWatcher {
    public final TextInputView view;

    public EditTextWatcher(TextInputView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
