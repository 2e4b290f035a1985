/*
 * Holds one string helper that treats null, empty and whitespace-only text alike.
 */
package com.raldatec.jpushdemo;

/**
 * 推送相关的公用方法
 */
public class ExampleUtil {

	/**
	 * 判断字符串是否为空：null、空串或只有空白字符都算空
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}
}
