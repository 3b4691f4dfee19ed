package unnamed;

/**
 * Answers a failed push registration with its error code.
 */
public final class FailTask implements Runnable {
    public final int code;
    public final MethodResult result;

    public FailTask(int code, int kind, MethodResult result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        result.error("tpns_register_failed", "Push registration failed with code " + code, code);
    }
}
