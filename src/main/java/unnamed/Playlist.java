package unnamed;

import java.util.List;

/**
 * A parsed playlist of streams; copy returns it whole, as stream keys pick no part of it.
 */
public class Playlist {
    public final List streams;

    public Playlist(List streams) {
        this.streams = streams;
    }

    public Playlist copy(List streamKeys) {
        return this;
    }
}
