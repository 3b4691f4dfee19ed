/*
 * State of one asynchronous action. setResult stores a response or exception, markComplete sets
 * the volatile done flag so other threads see completion, and toString reports the key, done and
 * any exception. ServerRotation sets the result before marking it complete.
 */
package unnamed;

public final class TokenState {
    public ActionListener listener;
    public Object userContext;
    public Object response;
    public ClientException exception;
    public ClientLink client;
    public String key;
    public volatile boolean done;

    public void setResult(Object response, ClientException exception) {
        this.response = response;
        this.exception = exception;
    }

    public void markComplete() {
        this.done = true;
    }

    @Override
    public String toString() {
        return "key=" + key + " done=" + done + (exception == null ? "" : " exception=" + exception);
    }
}
