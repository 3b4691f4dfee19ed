package unnamed;

/**
 * Tracks the delivery of one published message.
 */
public final class DeliveryToken extends ClientToken {
}
