package unnamed;

/**
 * Told once of a result or an error.
 */
public interface ResultCallback {
    void onResult(Object result);

    void onError(Exception exception);
}
