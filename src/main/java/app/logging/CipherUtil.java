/*
 * Block cipher helpers for the device login challenge: the key bytes are zero-padded to the next
 * AES key size (16, 24 or 32 bytes) and the data, a whole number of blocks, keeps its length.
 * mode is a javax.crypto transformation; defaultMode gives AES in ECB mode without padding.
 * Both take the key first: the login answer encrypt(decrypt(key, challenge), key) is the
 * password digest encrypted under the session key that the challenge decrypts to.
 */
package app.logging;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

	public static String defaultMode() {
		return "AES/ECB/NoPadding";
	}

	public static byte[] encrypt(byte[] key, byte[] data, String mode) throws InvalidKeyException {
		return run(Cipher.ENCRYPT_MODE, key, data, mode);
	}

	public static byte[] decrypt(byte[] key, byte[] data, String mode) throws InvalidKeyException {
		return run(Cipher.DECRYPT_MODE, key, data, mode);
	}

	private static byte[] run(int op, byte[] key, byte[] data, String mode) throws InvalidKeyException {
		int size = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
		if (key.length > size) {
			throw new InvalidKeyException("key longer than " + size + " bytes");
		}
		try {
			Cipher cipher = Cipher.getInstance(mode);
			cipher.init(op, new SecretKeySpec(Arrays.copyOf(key, size), mode.split("/")[0]));
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
