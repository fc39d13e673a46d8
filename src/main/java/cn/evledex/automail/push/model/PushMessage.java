/*
 * Holds the pool id, the type and the raw msg text, and calls parse from the constructor, before
 * any subclass constructor body or field initializer runs.
 */
package cn.evledex.automail.push.model;

public abstract class PushMessage {
	private String poolId;
	private String type;
	private String msg;

	protected PushMessage(String poolId, String type, String msg) {
		this.poolId = poolId;
		this.type = type;
		this.msg = msg;
		parse(msg);
	}

	public abstract void parse(String msg);

	public String getPoolId() {
		return poolId;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

}
