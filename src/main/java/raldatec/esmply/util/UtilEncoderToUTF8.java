package raldatec.esmply.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a request parameter value in UTF-8, e.g. "a b&c" -> "a+b%26c". null gives "".
 */
public class UtilEncoderToUTF8 {

	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			return value;
		}
	}
}
