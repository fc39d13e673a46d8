/*
 * Plain holder for a proxy host and port, with no validation.
 */
package cn.evledex.automail.framework.net.proxy;

public class ProxyInfo {
	public String host;
	public int port;
}
