package unnamed;

import java.util.List;

/**
 * A playlist of variant streams.
 */
public final class MultivariantPlaylist extends Playlist {
    public MultivariantPlaylist(List streams) {
        super(streams);
    }
}
