/*
 * Contract for turning a plaintext byte array into encrypted bytes.
 */
package raldatec.esmply.util;

public interface Md5Cryptogram {

	public byte[] encrypt(byte[] plainText);
}
