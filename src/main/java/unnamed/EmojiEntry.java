package unnamed;

/**
 * An emoji of the emoji font, with whether the system font has its glyph: 0 unknown, 1 missing,
 * 2 present.
 */
public final class EmojiEntry {
    public final MetadataTable table;
    public int glyphState;

    public EmojiEntry(MetadataTable table) {
        this.table = table;
    }

    public MetadataTable metadata() {
        return table;
    }
}
