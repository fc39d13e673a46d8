package cn.evledex.automail.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取手机卡信息
 */
public class SimInfoProvider {

	private static SimInfoProvider instance;
	private final TelephonyManager telephony;

	private SimInfoProvider(Context context) {
		telephony = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static SimInfoProvider getInstance(Context context) {
		if (instance == null) {
			instance = new SimInfoProvider(context);
		}
		return instance;
	}

	/**
	 * The subscriber id of the SIM, or null when there is no card. Throws SecurityException
	 * without the phone-state permission.
	 */
	public String getImsi() {
		return telephony.getSubscriberId();
	}

	/** The phone's own number as the SIM gives it, or null. */
	public String getLine1Number() {
		return telephony.getLine1Number();
	}
}
