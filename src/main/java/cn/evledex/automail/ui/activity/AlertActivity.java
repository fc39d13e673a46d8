/*
 * Shows a dialog over this activity. Either button reports an event number to AccountManager and
 * finishes the activity, and the positive one first opens the guide page.
 */
package cn.evledex.automail.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.evledex.automail.business.AccountManager;

/**
 * 配置提示框：确认进入引导页，取消关闭
 */
public class AlertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the dialog isn't cancellable, back and outside taps don't close it; the user has
		// to pick a button.
		new AlertDialog.Builder(this)
				.setTitle("中国移动邮箱配置")
				.setMessage("中国移动将自动为您配置139邮箱，系统通过短信验证，但不会产生额外费用。")
				.setPositiveButton("手机号配置邮箱", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccountManager.getInstance().reportEvent(AlertActivity.this, 5);
						startActivity(NativeMailActivationGuide.createJumpIntent(AlertActivity.this));
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccountManager.getInstance().reportEvent(AlertActivity.this, 7);
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}
}
