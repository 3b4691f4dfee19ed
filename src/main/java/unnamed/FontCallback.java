package unnamed;

import android.graphics.Typeface;

/**
 * Told once of a requested font, or why it could not be had.
 */
public interface FontCallback {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
