package unnamed;

/**
 * Handles a decoded message and answers it once through reply.
 */
public interface IncomingHandler {
    void handle(Object message, ReplyCallback reply);
}
