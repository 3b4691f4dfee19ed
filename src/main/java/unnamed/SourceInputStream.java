package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The bytes of an opened source.
 */
public final class SourceInputStream extends FilterInputStream {
    public SourceInputStream(InputStream in) {
        super(in);
    }
}
