/*
 * Clear message whose msg JSON supplies clearType and value. A missing clearType reads as 0, and
 * msg that is not valid JSON leaves clearType at 0 and value null.
 */
package cn.evledex.automail.push.model;

import android.util.Log;

import org.json.JSONObject;

public class ClearMessage extends JsonMessage{
	
	private int clearType;
	private String value;

	public ClearMessage(String poolId, String type, String msg) {
		super(poolId, type, msg);
	}

	public int getClearType() {
		return clearType;
	}
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject != null){
		clearType = jsonObject.optInt("clearType");
		value = jsonObject.optString("value");
		}
		Log.d("IReceiverGetMessage", "clearType = " + clearType + "  value = " + value);
	}

}
