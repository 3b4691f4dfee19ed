package unnamed;

/**
 * Answers one method call: with a value, with an error, or as not implemented.
 */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
