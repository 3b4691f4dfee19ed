/*
 * Wraps the Uri to load, set only when constructed.
 */
package unnamed;

import android.net.Uri;

/**
 * What to load.
 */
public final class SourceSpec {
    public final Uri uri;

    public SourceSpec(Uri uri) {
        this.uri = uri;
    }
}
