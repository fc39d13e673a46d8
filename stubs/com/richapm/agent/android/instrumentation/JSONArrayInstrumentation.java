/*
 * Stand-in for an APM agent's JSON hook (the agent can't be had): hands on to org.json.
 */
package com.richapm.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayInstrumentation {

	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}
}
