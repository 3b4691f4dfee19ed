/*
 * Handles one incoming method call and answers it through the given MethodResult; it may throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, MethodResult result) throws IOException;
}
