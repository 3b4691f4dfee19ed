package unnamed;

/**
 * Takes the decoded answer to a message.
 */
public interface ReplyCallback {
    void reply(Object reply);
}
