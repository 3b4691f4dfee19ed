package unnamed;

/**
 * Extracts media from a container; extension extractors implement it.
 */
public interface ContentExtractor {
}
