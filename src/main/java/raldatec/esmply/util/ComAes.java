package raldatec.esmply.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption (ECB mode, PKCS5 padding) with a key given as text; the key's bytes must be 16,
 * 24 or 32 long.
 */
public class ComAes {

	// 加密，失败时返回null
	public byte[] encrypt(byte[] content, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
