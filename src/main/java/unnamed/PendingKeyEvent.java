package unnamed;

/**
 * A key event waiting for its responders: how many have not answered, and whether one handled it.
 */
public final class PendingKeyEvent {
    public int remaining;
    public boolean handled;
    public Object dispatcher;
    public Object event;
}
