/*
 * Prints every log line to standard output as "[DEBUG][tag]message", whatever the configured
 * level.
 */
package cn.evledex.automail.framework.log;

public class ConsoleLogger extends Logger {

	private String format(String level, String tag, String s) {
		return String.format("[%s][%s]%s", level, tag, s);
	}
	
	@Override
	public void log(String tag, String s) {
		System.out.println(format("DEBUG", tag, s));
	}
	
}
