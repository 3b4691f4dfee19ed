package unnamed;

/**
 * A PUBLISH packet; its delivery token is kept under its message id.
 */
public final class PublishMessage {
    public final int messageId;

    public PublishMessage(int messageId) {
        this.messageId = messageId;
    }
}
