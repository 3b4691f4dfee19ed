package unnamed;

/**
 * The handle of one asynchronous MQTT action; its state is in internal.
 */
public class ClientToken implements TokenHandle {
    public final TokenState internal = new TokenState();
}
