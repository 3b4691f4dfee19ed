/*
 * A Runnable that, when run, passes its stored value to the MethodResult's success, so the answer
 * can be handed to whatever runs Runnables.
 */
package unnamed;

public final class ResultTask implements Runnable {
    public final MethodResult result;
    public final Object value;

    public ResultTask(int kind, MethodResult result, Object value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
