package cn.evledex.automail.lottery.ui;

import android.text.TextUtils;

import cn.evledex.automail.net.interfaces.LoginStatusListener;
import cn.evledex.automail.systemsetting.AccountPrefs;

class LotteryActivity$3 implements LoginStatusListener {
  final LotteryActivity activity;

  LotteryActivity$3(final LotteryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoginStatus(boolean hasLogined, String resultCode, String error, boolean isCloud, boolean noPwd) {
    if (hasLogined && !isCloud) {
      activity.showLottery();
    } else {
      LotteryActivity.handler.sendEmptyMessage(0);

      if (!TextUtils.isEmpty(resultCode) && resultCode.equals("210")) {
        AccountPrefs.getInstance().saveAccount(LotteryActivity.context, "", "", "");
      }
    }

  }
}
