/*
 * Base for loggers; each instance copies the LogConfig level when it is constructed.
 */
package cn.evledex.automail.framework.log;

public abstract class Logger {

	private static Logger instance = null;

	protected int level = LogConfig.getInstance().getLevel();
	
	public Logger() {
		
	}
	
	public static Logger getInstance() {
		// instance is private and never assigned, so every call builds a new ConsoleLogger.
		return instance != null ? instance : new ConsoleLogger();
	}
	
	public abstract void log(String tag, String s);
}
