/*
 * Holds one push message's text, fixed when the message is constructed.
 */
package cn.evledex.pns.data.message;

/**
 * 推送消息
 */
public class PNSMessage {

	private final String content;

	public PNSMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
