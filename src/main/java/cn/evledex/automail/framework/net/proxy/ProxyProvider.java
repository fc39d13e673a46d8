/*
 * Source of ProxyInfo that ProxyManager.getProxy asks when a provider is present.
 */
package cn.evledex.automail.framework.net.proxy;

public abstract class ProxyProvider {
	public abstract ProxyInfo getProxy();
}
