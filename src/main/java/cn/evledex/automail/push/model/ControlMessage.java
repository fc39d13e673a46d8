/*
 * Control message carrying a controlType and a string value from the msg JSON. The value is empty
 * when its key is missing, and null when msg is not valid JSON.
 */
package cn.evledex.automail.push.model;

import android.util.Log;

import org.json.JSONObject;

public class ControlMessage extends JsonMessage{
	
	private int controlType;
	private String value;

	public ControlMessage(String poolId, String type, String msg) {
		super(poolId, type, msg);
	}
	
	public int getControlType() {
		return controlType;
	}
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject != null){
			controlType = jsonObject.optInt("controlType");
			value = jsonObject.optString("value");			
		}
		Log.d("IReceiverGetMessage", "controlType = " + controlType + "  value = " + value);
	}

	public String getValue() {
		return value;
	}

}
