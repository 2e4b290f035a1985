package raldatec.esmply.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest: encrypt returns the 16 digest bytes of the given bytes (turn them into text with
 * ComUtil.BytesToHexString(digest, 16)).
 */
public class Md5 implements Md5Cryptogram {

	@Override
	public byte[] encrypt(byte[] plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(plainText);
		} catch (NoSuchAlgorithmException e) {
			// Every Java and Android runtime has MD5.
			throw new IllegalStateException(e);
		}
	}
}
