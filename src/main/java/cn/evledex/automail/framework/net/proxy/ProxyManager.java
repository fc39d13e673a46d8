/*
 * Singleton that forwards proxy lookups to a ProxyProvider; provider is private and never assigned
 * here, so getProxy returns null.
 */
package cn.evledex.automail.framework.net.proxy;

public class ProxyManager {

	private static final ProxyManager INSTANCE = new ProxyManager();
	
	private ProxyProvider provider;
	
	private ProxyManager() {
		
	}
	
	public final static ProxyManager getInstance() {
		return INSTANCE;
	}
	
	public final ProxyInfo getProxy() {
		return provider != null ? provider.getProxy() : null;
	}
}
