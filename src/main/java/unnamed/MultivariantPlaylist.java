package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of variant streams; copy keeps the streams at the given indices.
 */
public final class MultivariantPlaylist extends Playlist {
    public MultivariantPlaylist(List streams) {
        super(streams);
    }

    @Override
    public Playlist copy(List streamKeys) {
        ArrayList kept = new ArrayList();
        for (Object key : streamKeys) {
            kept.add(streams.get((Integer) key));
        }
        return new MultivariantPlaylist(kept);
    }
}
