package unnamed;

/**
 * The error of an MQTT action: a cause, or the return code of a refused connect.
 */
public class ClientException extends Exception {
    public final int reasonCode;

    public ClientException(Throwable cause) {
        super(cause);
        this.reasonCode = 0;
    }

    public ClientException(int reasonCode) {
        super("Connection refused with code " + reasonCode);
        this.reasonCode = reasonCode;
    }
}
