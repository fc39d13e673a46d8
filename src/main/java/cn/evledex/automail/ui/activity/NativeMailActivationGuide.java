/*
 * Shows the guide layout, which is looked up by the name automailsdk_guide at run time.
 */
package cn.evledex.automail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.evledex.automail.utils.ResourceUtils;

/**
 * 配置引导页
 */
public class NativeMailActivationGuide extends BaseActivity {

	public static Intent createJumpIntent(Context context) {
		Intent intent = new Intent(context, NativeMailActivationGuide.class);
		// NEW_TASK lets callers start this page from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "automailsdk_guide", ResourceUtils.ResourceType.Layout));
	}
}
