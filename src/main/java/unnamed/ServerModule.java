package unnamed;

/**
 * One server to connect to, as tcp://host:port.
 */
public final class ServerModule {
    private final String serverUri;

    public ServerModule(String serverUri) {
        this.serverUri = serverUri;
    }

    public String getServerUri() {
        return serverUri;
    }
}
