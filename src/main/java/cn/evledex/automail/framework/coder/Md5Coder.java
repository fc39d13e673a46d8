/*
 * Hashes a string with MD5 and renders the 16-byte digest as a 32-character lowercase hex string,
 * with an uppercase variant built on top of it.
 */
package cn.evledex.automail.framework.coder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Coder {

	public static final String md5(String content) {
		// 信息摘要算法
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently if that default differs.
			byte[] bytes = digest.digest(content.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {// 遍历bytes;
				// Example: byte 0x0A gives "a", so a "0" is put in front to keep every byte at two
				// hex digits.
				if (Integer.toHexString(bytes[i] & 0xFF).length() == 1) {// 当只有一位密文时，要把0补在密文前
					buffer.append("0").append(
							Integer.toHexString(bytes[i] & 0xFF));
				} else {
					buffer.append(Integer.toHexString(bytes[i] & 0xFF));
				}
			}
			result = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null when the MD5 algorithm cannot be obtained.
		return result;
	}

	public static final String md5Upper(String content) {
		return md5(content).toUpperCase();
	}

}
