package unnamed;

import android.content.Context;

/**
 * Serves local URIs through the context and hands the others to its base source.
 */
public final class ContextSource implements ByteSource {
    public final Context context;
    public final ByteSource baseSource;

    public ContextSource(Context context, ByteSource baseSource) {
        this.context = context;
        this.baseSource = baseSource;
    }
}
