package unnamed;

/**
 * An asynchronous action as its callbacks see it.
 */
public interface TokenHandle {
}
