/*
 * Parses msg as a JSON object and passes it to parseJson. On a JSONException the stack trace is
 * printed and parseJson is skipped, which leaves subclass fields at their defaults.
 */
package cn.evledex.automail.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息正文为json的消息
 */
public abstract class JsonMessage extends PushMessage{

	protected JsonMessage(String poolId, String type, String msg) {
		super(poolId, type, msg);
	}
	
	@Override
	public void parse(String msg) {		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(msg);			//谈单消息体
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject != null){
			parseJson(jsonObject); 
		}
	}
	
	public abstract void parseJson(JSONObject jsonObject);

}
