package raldatec.esmply.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Md5 gives the standard MD5 digest (RFC 1321 test vectors), written as hex by ComUtil.
 */
public class Md5Test {

	@Test
	public void digestMatchesTheKnownValue() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
				ComUtil.BytesToHexString(new Md5().encrypt("abc".getBytes()), 16));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e",
				ComUtil.BytesToHexString(new Md5().encrypt(new byte[0]), 16));
	}
}
