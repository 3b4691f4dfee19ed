package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed playlist of streams; copy keeps the streams at the given indices.
 */
public class Playlist {
    public final List streams;

    public Playlist(List streams) {
        this.streams = streams;
    }

    public Playlist copy(List streamKeys) {
        ArrayList kept = new ArrayList();
        for (Object key : streamKeys) {
            kept.add(streams.get((Integer) key));
        }
        return new Playlist(kept);
    }
}
