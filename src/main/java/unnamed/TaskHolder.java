package unnamed;

/**
 * A one-shot result: the first complete or fail counts. payload holds what the task works on.
 */
public final class TaskHolder {
    public Object payload;
    public boolean done;
    public Object value;
    public Exception error;

    public TaskHolder(Object payload) {
        this.payload = payload;
    }

    public void complete(Object value) {
        if (!done) {
            done = true;
            this.value = value;
        }
    }

    public void fail(Exception error) {
        if (!done) {
            done = true;
            this.error = error;
        }
    }
}
