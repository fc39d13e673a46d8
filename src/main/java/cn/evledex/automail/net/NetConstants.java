package cn.evledex.automail.net;

public class NetConstants {
	/** The source that fetchAccountInfo names itself with. */
	public static final String ACCOUNT_SOURCE = "automailsdk";
}
