package unnamed;

/**
 * Told once when an asynchronous action completes.
 */
public interface ActionListener {
    void onSuccess(TokenHandle handle);

    void onFailure(TokenHandle handle, Throwable t);
}
