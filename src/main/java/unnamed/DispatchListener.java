package unnamed;

/**
 * Takes the events that a registration posts on its handler.
 */
public interface DispatchListener {
}
