package cn.evledex.automail.lottery.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 针对来源操作139邮箱的用户进行提示
final class LotteryActivity$1 extends Handler {
  LotteryActivity$1() {}

  @Override
  public void handleMessage(Message msg) {
    Toast.makeText(LotteryActivity.context, "您已配置过139邮箱", Toast.LENGTH_SHORT).show();
  }
}
