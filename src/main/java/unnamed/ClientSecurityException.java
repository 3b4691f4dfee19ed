package unnamed;

/**
 * A connect refused for bad credentials (code 4) or as not authorized (code 5).
 */
public final class ClientSecurityException extends ClientException {
    public ClientSecurityException(int reasonCode) {
        super(reasonCode);
    }
}
