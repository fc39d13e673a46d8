/*
 * Reacts to broadcasts by action. Boot and SIM-change broadcasts show a configuration dialog
 * unless the channel source id is "24". The notification actions report events and update prefs or
 * clear the notice. Phone-state changes track the call state, and the app's own actions update
 * settings, open the lottery screen or bind a push uid.
 */
package cn.evledex.automail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.business.AccountManager;
import cn.evledex.automail.lottery.ui.LotteryActivity;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.ui.floatingwindow.FloatWindowService;
import cn.evledex.automail.utils.ChannelUtils;

public class NativeMailActivationReceiver extends BroadcastReceiver {
    private String tag = getClass().getSimpleName();
    /**
     * Last call state seen by this receiver instance; starting at idle lets the first ringing
     * broadcast start the float window.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(tag, action);
        Log.d(tag, "broadcast action = " + action);

        // Concatenating with "" turns a missing meta-data value into the text "null", so the
        // equality checks below compare against a non-null string.
        String sourceId = "" + ChannelUtils.getMetaData(context, "UMC_SOURCE_ID");
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //开机引导
            if (!"24".equals(sourceId)) {
                NativeMailActivationSDK.getInstance().showConfigDialogPowerOn(context);
            }
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            //sim卡切换引导
            if (!"24".equals(sourceId)) {
                NativeMailActivationSDK.getInstance().showConfigDialogChangeCard(context);
            }
        } else if ("auto_fill.intent.action.NOTIFICATION_CLEAR".equals(action)) {
            Log.d(tag, "通知栏消除");
            AccountManager.getInstance().reportEvent(context, 8);
            AccountPrefs.getInstance().setNotifyFlag(context, false);
        } else if ("auto_fill.intent.action.NOTIFICATION_NO_REMIND".equals(action)) {
            Log.d(tag, "通知栏不在提醒");
            NativeMailActivationSDK.getInstance().clearConfigNotify(context);
            AccountManager.getInstance().reportEvent(context, 12);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            Log.d(tag, "电话状态变更  ");
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The branch follows the state read from TelephonyManager at this moment, not a state
            // extra in the intent; the incoming number is only logged.
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(tag, "[Broadcast]等待接电话=" + incomingNumber);
                    // Only the idle-to-ringing edge starts the window, so a repeated ringing
                    // broadcast while already ringing does not start it again.
                    if (callState == TelephonyManager.CALL_STATE_IDLE) {
                        FloatWindowService.start(context);
                    }
                    callState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(tag, "[Broadcast]电话挂断=" + incomingNumber);
                    callState = TelephonyManager.CALL_STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(tag, "[Broadcast]通话中=" + incomingNumber);
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    break;
            }
        } else if ("cn.evledex.atuomail.action.SETTING".equals(action)) {
            String data = intent.getStringExtra("Data");
            // A missing or empty "Data" extra leaves the settings untouched.
            if (!TextUtils.isEmpty(data)) {
                Log.i(tag, context.getPackageName() + " settings modify " + data);
                AccountPrefs.getInstance().updateSetting(context, data);
            }
        } else if ("cn.evledex.atuomail.action.LOTTERY".equals(action)) {
            // The state defaults to 2 when the extra is absent and is only logged; the lottery
            // screen opens regardless.
            int state = intent.getIntExtra("data", 2);
            Log.i(tag, "activity state is " + state);
            Intent lotteryIntent = LotteryActivity.createIntent(context);
            // A receiver's context has no activity task, so NEW_TASK lets startActivity run from
            // here, and CLEAR_TASK drops any existing task so the lottery screen becomes its root.
            lotteryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            lotteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lotteryIntent);
        } else if (action.equals("com.mail139.launcher.USER_LOGIN")) {
            String uid = intent.getStringExtra("phoneNumber");
            Log.i(tag, "binding pns uid is " + uid);
            // The uid comes from the "phoneNumber" extra, and binding is skipped when it is
            // missing or empty.
            if (!TextUtils.isEmpty(uid)) {
                //绑定PNS推送UID
                NativeMailActivationSDK.getInstance().bindPNSUid(context, uid);
            }
        }
    }
}
