/*
 * Eager singleton holding the log level; level is private and never assigned, so getLevel returns
 * 0.
 */
package cn.evledex.automail.framework.log;

public class LogConfig {

	private static final LogConfig INSTANCE = new LogConfig();
	
	private int level;
	
	private LogConfig() {
		
	}
	
	public final static LogConfig getInstance() {
		return INSTANCE;
	}
	
	public int getLevel() {
		return this.level;
	}
}
