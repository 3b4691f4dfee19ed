package unnamed;

/**
 * Owns the channel that key events are sent on.
 */
public final class ChannelResponder {
    public final Channel channel;

    public ChannelResponder(Channel channel) {
        this.channel = channel;
    }
}
