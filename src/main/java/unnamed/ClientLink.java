package unnamed;

/**
 * The client that owns a token.
 */
public interface ClientLink {
}
