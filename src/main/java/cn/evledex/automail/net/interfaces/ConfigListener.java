/*
 * Receives the auto-fill configuration reply; NetApi passes missing flags as false and missing
 * strings as empty text.
 */
package cn.evledex.automail.net.interfaces;

public interface ConfigListener {
	void onConfig(boolean success, String errorCode, String desc, boolean permission, boolean notAutoConfig,
			boolean outerWebEnabled, boolean directlyLinkWebEnabled, boolean dialogEnabled, String assocIcon,
			String directlyLinkDomains, String mailUnavailableWeb, String secondLoginPswIsUsualWeb,
			String abbreviationDomain, String maxLimitDomain);
}
