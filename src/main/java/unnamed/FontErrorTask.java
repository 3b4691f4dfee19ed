/*
 * Defers telling a FontCallback that a font request failed: run passes the stored reason to
 * onTypefaceRequestFailed.
 */
package unnamed;

public final class FontErrorTask implements Runnable {
    public final FontCallback callback;
    public final int reason;

    public FontErrorTask(FontCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
