/*
 * Push message whose JSON body carries an activity type, title, content and url; parseJson fills
 * these fields and the getters expose them. Until parseJson runs with a non-null object, the
 * strings stay null and activityType stays 0.
 */
package cn.evledex.automail.lottery.push;

import android.util.Log;

import cn.evledex.automail.push.model.JsonMessage;

import org.json.JSONObject;

/** 
 * @ClassName: LotteryPushMessage 
 * @Description: 接收推送信息
 */
public class LotteryPushMessage extends JsonMessage {

	private String title;
	private String url;
	private String content;
	private int activityType;

	public LotteryPushMessage(String msgId, String type, String body) {
		super(msgId, type, body);
	}

	public int getActivityType() {
		return activityType;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null json leaves every field unchanged.
		if (null != json) {
			// The opt methods do not throw on missing keys: a missing activityType becomes 0 and a
			// missing string field becomes "".
			activityType = json.optInt("activityType");
			title = json.optString("title");
			content = json.optString("content");
			url = json.optString("url");
			Log.d("IReceiverGetMessage", "activityType = " + activityType + "  title = " + title + " \ncontent "
					+ content + "\n url " + url);

		}

	}

	/** 
	 * @Description: 获取推送标题
	 */
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

}
