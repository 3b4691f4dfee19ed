package unnamed;

import java.util.List;

/**
 * A playlist of media segments.
 */
public final class MediaPlaylist extends Playlist {
    public MediaPlaylist(List segments) {
        super(segments);
    }
}
