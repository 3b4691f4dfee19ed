/*
 * Reads a playlist from the opened source of uri; the type of the result is left to each
 * implementation.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface PlaylistParser {
    Object parse(Uri uri, SourceInputStream inputStream) throws IOException;
}
