package cn.evledex.automail.utils;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 按名称查找宿主应用的资源，及签名等工具方法
 */
public class ResourceUtils {

	public enum ResourceType {
		Drawable("drawable"), Layout("layout"), Id("id");

		final String defType;

		ResourceType(String defType) {
			this.defType = defType;
		}
	}

	/**
	 * The id of the named resource in the app's own package, 0 when there is none.
	 */
	public static int getResourceId(Context context, String name, ResourceType type) {
		return context.getResources().getIdentifier(name, type.defType, context.getPackageName());
	}

	/** 16 random hex digits. */
	public static String generateNonce() {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		return toHex(bytes);
	}

	/**
	 * Lowercase hex of HmacSHA256 over data, keyed with key (the ks the server gave).
	 */
	public static String sign(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			return toHex(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * "3" or "4" for a China Mobile SIM (by the IMSI's network code), "0" for any other or none.
	 */
	public static String getCarrierType(Context context) {
		String imsi = SimInfoProvider.getInstance(context).getImsi();
		if (imsi == null) {
			return "0";
		}
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "3";
		}
		if (imsi.startsWith("46004") || imsi.startsWith("46008")) {
			return "4";
		}
		return "0";
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xFF));
		}
		return builder.toString();
	}
}
