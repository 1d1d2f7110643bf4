package com.calratra.common.activity.other;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of the values the app stores (password, token, ftp account): text is encrypted
 * to a hex string and decrypted back. The key is made of the first 8 bytes of the key string
 * given, padded with zeros, like the app's other DES users.
 */
public class DesUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** One instance serves MyPreference on every thread and a Cipher is not thread safe, so the
	 * calls below are synchronized. */
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesUtils(String keyRule) throws Exception {
		// Bytes past the eighth are ignored, so key strings that share their first 8 UTF-8 bytes
		// give the same key. A multi-byte character may be cut at the boundary.
		byte[] keyBytes = keyRule.getBytes(UTF_8);
		byte[] key8 = new byte[8];
		for (int i = 0; i < key8.length && i < keyBytes.length; i++) {
			key8[i] = keyBytes[i];
		}
		Key key = new SecretKeySpec(key8, "DES");
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * The UTF-8 bytes of the text, encrypted, as lower case hex.
	 */
	public synchronized String encrypt(String str) throws Exception {
		byte[] bytes = encryptCipher.doFinal(str.getBytes(UTF_8));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two digits, high nibble first. Masking with 0xF drops the sign of
			// negative bytes, so byte -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * The text that encrypt turned into the given hex string.
	 */
	public synchronized String decrypt(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("hex text of odd length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// A pair that is not hex makes parseInt throw. The cast maps values above 0x7f to
			// negative bytes, so "ff" gives -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// doFinal throws when the bytes are not a whole ciphertext made with this key.
		return new String(decryptCipher.doFinal(bytes), UTF_8);
	}
}
