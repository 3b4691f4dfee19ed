/*
 * Defers handing a retrieved Typeface to its FontCallback: run calls onTypefaceRetrieved with the
 * stored typeface, and the kind argument is not kept.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontTask implements Runnable {
    public final FontCallback callback;
    public final Typeface typeface;

    public FontTask(int kind, FontCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
