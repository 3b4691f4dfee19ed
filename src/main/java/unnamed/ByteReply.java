package unnamed;

/**
 * Takes the encoded answer to a message (a ByteBuffer), or null.
 */
public interface ByteReply {
    void reply(Object encodedReply);
}
