package unnamed;

/**
 * Options of the secure storage; aliasSuffix, when set, is added to the key alias.
 */
public final class StorageOptions {
    public String aliasSuffix;
}
