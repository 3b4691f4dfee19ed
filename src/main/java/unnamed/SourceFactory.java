package unnamed;

public interface SourceFactory {
    // a new source on each call
    ByteSource createStorage();
}
