/*
 * Receives a lottery outcome: a success flag plus result code and description strings.
 */
package cn.evledex.automail.lottery.net.interfaces;

/**
 * 
 * @ClassName: LotteryResultListener
 * @Description: 抽奖活动结果的接口 
 */
public interface LotteryResultListener {
	public void onResult(boolean isSuccess, String resultCode, String desc);
}
