/*
 * Config message whose msg JSON supplies configType and value, both set while the PushMessage
 * constructor runs. Only configType is exposed, and it is 0 when missing or unparsable.
 */
package cn.evledex.automail.push.model;

import android.util.Log;

import org.json.JSONObject;

public class ConfigMessage extends JsonMessage{
	
	private int configType;
	private String value;

	public ConfigMessage(String poolId, String type, String msg) {
		super(poolId, type, msg);
	}

	public int getConfigType() {
		return configType;
	}
	
	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject != null){
		configType = jsonObject.optInt("configType");
		value = jsonObject.optString("value");
		}
		Log.d("IReceiverGetMessage", "configType = " + configType + "  value = " + value);
	}

}
