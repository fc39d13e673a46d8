/*
 * Stand-in for an APM agent's click hook (the agent can't be had): a plain hook that records nothing.
 */
package com.richapm.agent.android.instrumentation;

import android.view.View;

public class EventTrace {

	public static void onClickEvent(View view) {
	}
}
