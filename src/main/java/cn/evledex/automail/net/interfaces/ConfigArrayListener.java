/*
 * Receives the message-pool reply; jsonArray is null when "config" is missing.
 */
package cn.evledex.automail.net.interfaces;

import org.json.JSONArray;

public interface ConfigArrayListener {
	void onConfigArray(boolean success, String poolId, String msgSrc, JSONArray jsonArray);
}
