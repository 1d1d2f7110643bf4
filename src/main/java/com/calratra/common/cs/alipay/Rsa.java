package com.calratra.common.cs.alipay;

import android.util.Base64;

import com.calratra.common.util.logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA signatures (SHA1withRSA) of order strings and checks of the pay app's signed results.
 * Keys and signatures are base64 text.
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * Signs content with a base64 PKCS8 private key.
	 * 
	 * @return the base64 signature, or null when the key is missing or invalid
	 */
	public static String sign(String content, String privateKey) {
		// A bad key, bad base64 or missing provider all end here: the error is logged and null is
		// returned.
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			// The other side signs and verifies these same UTF-8 bytes. Non-ASCII content only
			// verifies when both sides use the same charset.
			signature.update(content.getBytes(CHARSET));
			// NO_WRAP keeps the signature on one line, so it can go into an order string with no
			// line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	/**
	 * Checks a base64 signature of content against a base64 X.509 public key.
	 * 
	 * @return true only when the signature verifies; a missing or invalid key gives false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		// Any failure, including undecodable base64, is logged and counts as a signature that does
		// not verify.
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey,
					Base64.DEFAULT));
			PublicKey key = KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes(CHARSET));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			logger.e(e);
		}
		return false;
	}
}
