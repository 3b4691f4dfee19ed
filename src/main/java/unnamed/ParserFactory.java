package unnamed;

/**
 * Makes the parser of a multivariant playlist, or of a media playlist given the multivariant one
 * and the previous media playlist.
 */
public interface ParserFactory {
    PlaylistParser createParser(MultivariantPlaylist multivariantPlaylist, MediaPlaylist previousMediaPlaylist);

    PlaylistParser createParser();
}
