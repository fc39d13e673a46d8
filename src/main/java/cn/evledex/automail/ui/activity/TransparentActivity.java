/*
 * Saves the current IMSI when one can be read, then finishes at once without showing anything.
 */
package cn.evledex.automail.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.utils.SimInfoProvider;

/**
 * 透明页：保存当前 IMSI 后关闭
 */
public class TransparentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty IMSI leaves the saved one unchanged, and a SecurityException skips the save;
		// either way the activity still finishes.
		try {
			String imsi = SimInfoProvider.getInstance(this).getImsi();
			if (!TextUtils.isEmpty(imsi)) {
				AccountPrefs.getInstance().saveImsi(this, imsi);
			}
		} catch (SecurityException e) {
		}
		finish();
	}
}
