package unnamed;

import android.content.Context;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps and unwraps the storage key with a key pair kept in the device key store.
 */
public interface KeyWrapCipher {
    Cipher getCipher(Context context);

    byte[] wrapKey(SecretKeySpec key) throws Exception;

    Key unwrapKey(byte[] wrappedKey) throws Exception;

    void deleteKey() throws Exception;
}
