package unnamed;

import javax.crypto.Cipher;

/**
 * Makes the storage cipher from the cipher that the user authenticated.
 */
public interface CipherFactory {
    Object create(StorageOptions config, Cipher authenticatedCipher) throws Exception;
}
