package unnamed;

/**
 * The secure storage: its options and the cipher it stores with.
 */
public final class StorageHandler {
    public Object storageCipher;
    public CipherFactory cipherFactory;
    public StorageOptions config;
}
