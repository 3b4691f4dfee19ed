package unnamed;

/**
 * Makes the sources that load over HTTP.
 */
public final class HttpSourceFactory {
    public final int kind;

    public HttpSourceFactory(int kind) {
        this.kind = kind;
    }

    public ByteSource create() {
        return new ByteSource() {
        };
    }
}
