/*
 * Treats null and "" alike as empty; a string of spaces is not empty.
 */
package cn.evledex.maillauncher.util;

public class StringHelper {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
