/*
 * Drives the account flows of a mail auto-fill client through one lazily created instance, with
 * fields filled in stages as asynchronous callbacks arrive. requestAccountInfo chains three
 * requests: public key, then hashed second password, then account info signed with a nonce and
 * timestamp. Each listener passes its result to the next one or pushes a failure down to the last
 * one. On success the mobile number, second password and pwdKey are saved to AccountPrefs. The
 * other methods report events and errors, fetch and store the auto-fill config, query PNS info
 * with retries, and read the stored credentials back.
 */
package cn.evledex.automail.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.lottery.net.interfaces.LotteryResultListener;
import cn.evledex.automail.net.NetApi;
import cn.evledex.automail.net.NetConstants;
import cn.evledex.automail.net.interfaces.AccountInfoListener;
import cn.evledex.automail.net.interfaces.ConfigListener;
import cn.evledex.automail.net.interfaces.ExtraArgsListener;
import cn.evledex.automail.net.interfaces.HashedPasswordListener;
import cn.evledex.automail.net.interfaces.LoginStatusListener;
import cn.evledex.automail.net.interfaces.PubKeyListener;
import cn.evledex.automail.net.interfaces.ReplyListener;
import cn.evledex.automail.net.interfaces.SimpleResultListener;
import cn.evledex.automail.service.AutoFillService;
import cn.evledex.automail.systemsetting.AccountPrefs;
import cn.evledex.automail.systemsetting.AutoFillConfig;
import cn.evledex.automail.utils.CipherUtils;
import cn.evledex.automail.utils.ConfigChecker;
import cn.evledex.automail.utils.ResourceUtils;
import cn.evledex.automail.utils.SharedPrefs;
import cn.evledex.automail.utils.SimInfoProvider;

public class AccountManager {

	/**
	 * Prefix for every log line, here the simple class name "AccountManager".
	 */
	String tag = this.getClass().getSimpleName();
	private static AccountManager instance;
	private AccountManager(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AccountManager getInstance(){
		if(null==instance){
			instance = new AccountManager();
		}
		return instance;
	}
	
	/**
	 * These four fields are filled by callbacks during requestAccountInfo: keyToken at the
	 * public-key stage, twoPwd and mobileNum at the hashed-password stage, and pwdKey at the
	 * account-info stage. They keep their values between calls.
	 */
	String mobileNum;
	String twoPwd;
	String pwdKey;
	String keyToken;

	/**
	 * Static and shared by the public key retries and by requestPnsInfo. requestAccountInfo and
	 * requestPnsInfo reset it to zero, so each request gets up to 3 retries.
	 */
	static int retryCount = 0;
	
	/**
	 * 二级密码和pwdKey都已取得时保存帐号信息。
	 */
	final void saveAccount(Context context) {
		// Both values come from different stages, so nothing is written until the account-info
		// stage has set pwdKey after an earlier stage has set twoPwd.
		if (twoPwd != null && pwdKey != null) {
			AccountPrefs.getInstance().saveAccount(context,mobileNum, twoPwd, pwdKey);
		}
	}
	
	/**
	 * Logs a label for known IDs only, but every ID, unknown ones included, is still uploaded
	 * below.
	 */
	public void reportEvent(final Context context, int eventID) {
		switch (eventID) {
		case 1:
			System.out.println(tag + "开机启动");
			break;
		case 2:
			System.out.println(tag + "IP PUSH 触发");
			break;
		case 3:
			System.out.println(tag + "WEB 读信页触发");
			break;
		case 4:
			System.out.println(tag + "换卡触发");
			break;
		case 5:
			System.out.println(tag + "弹窗确认配置");
			break;
		case 6:
			System.out.println(tag + "通知栏确认配置");
			break;
		case 7:
			System.out.println(tag + "弹窗销毁");
			break;
		case 8:
			System.out.println(tag + "通知栏配置提示清除");
			break;
		case 9:
			System.out.println(tag + "触发引导页");
			break;
		case 10:
			System.out.println(tag + "选择开启自动配置");
			break;
		case 11:
			System.out.println(tag + "选择关闭引导页");
			break;
		case 12:
			System.out.println(tag + "选择不再提醒");
			break;
		case 13:
			System.out.println(tag + "调用原生邮件客户端");
			break;
		case 14:
			System.out.println(tag + "自动填充账号密码成功");
			break;
		case 15:
			System.out.println(tag + "自动配置邮箱成功");
			
			// Only a successful auto-configuration (ID 15) with the lottery flag set records
			// lottery state 1 and broadcasts the lottery action.
			boolean isLottery = SharedPrefs.getInstance().getBoolean(context, "KEY_LOTTERY");
			Log.d(tag, "isLotteryActivity is " + isLottery);
			if (isLottery) {
				SharedPrefs.getInstance().putInt(context, "KEY_LOTTERY_STATE", 1);
				Intent intent = new Intent();
				intent.setAction("cn.evledex.atuomail.action.LOTTERY");
				context.sendBroadcast(intent);
			}
			break;
		case 16:
			System.out.println(tag + "获取二级密码失败");
			break;
		case 17:
			System.out.println(tag + "重新尝试获得二级密码");
			break;
		case 18:
			System.out.println(tag + "退出二级密码检验页面");
			break;
		case 200:
			System.out.println(tag + "拉起PE客户顿");
			break;
		default:
			break;
		}

		// The server reply is only logged, so a failed upload is neither retried nor reported to
		// the caller.
		NetApi.uploadLogInfo(context, eventID, new ReplyListener() {

			@Override
			public void onReply(boolean success, String errorCode, String desc) {
				System.out.println(tag + "uploadLogInfo success = " + success
						+ "  errorCode = " + errorCode + "  desc = " + desc);
			}
		});
	}

	/**
	 * Forwards the status and message unchanged; the result is only logged.
	 */
	public void reportError(Context context, int status, String errorMsg) {
		NetApi.uploadErrInfo(context, status, errorMsg, new SimpleResultListener() {
			
			@Override
			public void onResult(boolean success, String errorCode, String desc) {
				System.out.println(tag + "uploadErrInfo success = " + success
						+ "  errorCode = " + errorCode + "  desc = " + desc);
			}
		});
	}

	/**
	 * Reads the number and encrypted password from AccountPrefs rather than from the fields, so
	 * this reports whatever was last saved. The listener receives the server's login status.
	 */
	public void reportLoginRecord(Context context, LoginStatusListener listener) {
		String mobileNum = getMobileNum(context);
		String password = getEncryptedPwd(context);

		System.out.println(tag + "reqLoginRecord mobileNum = " + mobileNum
				+ "  password = " + (password != null ? "***" : null));

		NetApi.postLoginRecord(context, mobileNum, password, listener);
	}
	
	/**
	 * 向服务端请求帐号信息（公钥 -> 二级密码 -> pwdKey），成功后保存帐号。
	 */
	public void requestAccountInfo(final Context context,
			final ExtraArgsListener listener) {
		// The session is started before the chain's first request.
		NetApi.initSession(context);
		final String imsi = SimInfoProvider.getInstance(context).getImsi();
		System.out.println(tag + "Imsi = " + imsi);

		// Resets the static counter so this chain gets its own 3 retries; requestPnsInfo resets
		// the same counter.
		retryCount = 0;

		// Final stage of the chain. Earlier stages also call it directly with success false and
		// null fields to end the chain on failure.
		final AccountInfoListener accountInfoListener = new AccountInfoListener() {

			@Override
			public void onAccountInfo(boolean success, String errorCode,
					String desc, String passid, String mobilenumber,
					String emailaddress, String pwdKey) {
				System.out.println(tag + "success 3:" + success);
				System.out.println(tag + "errorCode 3:" + errorCode);
				System.out.println(tag + "desc 3:" + desc);
				System.out.println(tag + "passid 3:" + passid);
				System.out.println(tag + "mobilenumber 3:" + mobilenumber);
				System.out.println(tag + "emailaddress 3:" + emailaddress);
				System.out.println(tag + "pwdKey 3:" + (pwdKey != null ? "***" : null));
				// The field is set before saveAccount because saveAccount reads the fields and not
				// these parameters.
				if (success) {
					AccountManager.this.pwdKey = pwdKey;
					AccountManager.this.saveAccount(context);
				}
				// A login-status listener hears the saved account's login record next.
				if (success && listener instanceof LoginStatusListener) {
					reportLoginRecord(context, (LoginStatusListener) listener);
				} else if (null != listener) {
					listener.onExtra(success, errorCode, desc);
				}
			}
		};
		
		// Second stage: on success it signs a request for account info and sends the result to
		// accountInfoListener; otherwise it forwards the failure.
		final HashedPasswordListener hashedPasswordListener = new HashedPasswordListener() {

			@Override
			public void onHashedPassword(boolean success, String errorCode,
					String desc, String passid, String mobilenumber,
					String emailaddress, String twopwd, String ks) {

				System.out.println(tag + "success 2:" + success);
				System.out.println(tag + "errorCode 2:" + errorCode);
				System.out.println(tag + "desc 2:" + desc);
				System.out.println(tag + "passid 2:" + passid);
				System.out.println(tag + "mobilenumber 2:" + mobilenumber);
				System.out.println(tag + "emailaddress 2:" + emailaddress);
				System.out.println(tag + "twopwd 2:" + (twopwd != null ? "***" : null));

				if (success) {
					// Without a keyToken from the first stage, success true is forwarded with a
					// null pwdKey, so saveAccount writes nothing while the listener still sees
					// success.
					if (null != keyToken) {
						final String cNonce = ResourceUtils.generateNonce();
						// Milliseconds since the epoch as a decimal string, sent along with the
						// signature so the server gets the same values that were signed.
						final String timeStamp = System.currentTimeMillis() + "";

						final String sig = buildSign(passid, ks, cNonce, timeStamp);
						NetApi.fetchAccountInfo(context, mobilenumber, sig, NetConstants.ACCOUNT_SOURCE, imsi, cNonce, timeStamp, accountInfoListener);
						// Stored after the request is issued; saveAccount in the account-info
						// callback reads them.
						twoPwd = twopwd;
						mobileNum = mobilenumber;
					} else {
						accountInfoListener.onAccountInfo(success, errorCode,
								desc, null, null, null, null);
					}
				} else {
					accountInfoListener.onAccountInfo(success, errorCode, desc,
							null, null, null, null);
				}
			}

			// 以ks为密钥，对 passid + cNonce + timeStamp 签名
			private String buildSign(String passid, String key, final String cNonce, final String timeStamp) {
				String sign = null;

				// Concatenates passid, nonce and timestamp in that order; for example "p1", "n9"
				// and "1000" give "p1n91000". A null passid makes the StringBuilder constructor
				// throw.
				final String argData = new StringBuilder(passid)
						.append(cNonce).append(timeStamp).toString();

				sign = ResourceUtils.sign(key, argData);

				System.out.println(tag + "ks = " + (key != null ? "***" : null) + " passid = " + passid
						+ " cNonce = " + cNonce + " timeStamp = " + timeStamp);
				System.out.println("lcq:--->" + argData);
				System.out.println("lcq:--->" + sign);

				return sign;
			}
		};

		// provider and clientId are read once and shared by the first request and every retry.
		final String provider = ResourceUtils.getCarrierType(context);
		final String clientId = ConfigChecker.getClientId(context);
		/**
		 * 取得公钥后请求二级密码；错误码212、113时延迟2秒重试，最多3次。
		 */
		PubKeyListener pubKeyListener = new PubKeyListener() {

			@Override
			public void onPubKey(boolean success, String errorCode,
					String desc, String pk, String keyToken, String keyvs) {

				System.out.println(tag + "success 1:" + success);
				System.out.println(tag + "errorCode 1:" + errorCode);
				System.out.println(tag + "desc 1:" + desc);
				System.out.println(tag + "pubKey 1:" + pk);
				System.out.println(tag + "keyToken 1:" + keyToken);
				System.out.println(tag + "account 1:" + keyvs);

				if (success) {
					// Saved so the hashed-password stage can check that a key token was issued.
					AccountManager.this.keyToken = keyToken;
					NetApi.requestHashedPassword(context, imsi, pk, provider,
							keyToken, clientId, hashedPasswordListener);
				} else {
					// Only codes 212 and 113 are retried; any other failure goes straight down the
					// chain. A null errorCode would throw here.
					if (errorCode.equals("212") || errorCode.equals("113")) {
						// retryCount 0, 1 and 2 each allow one more request, so there are at most
						// four requests in all; the fourth failure falls through to the else
						// branch.
						if (retryCount < 3) {
							System.out.println(tag + "延迟2秒，重新请求  Thread id = "
									+ Thread.currentThread().getId());
							++retryCount;

							try {
								// Blocks whichever thread delivers this callback for 2 seconds
								// before retrying.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// provider is the same final value that gated the first request, so
							// this repeats the request and passes this listener so the retry is
							// counted.
							if (provider.equals("3") || provider.equals("4")) {
								NetApi.requestPubKey(context, imsi, provider, "000", this);
							} else {
								hashedPasswordListener.onHashedPassword(
										success, errorCode, desc, null, null,
										null, null, null);
							}
						} else {
							// Retries are used up: the failure goes through the hashed-password
							// stage to accountInfoListener with null fields.
							hashedPasswordListener.onHashedPassword(success,
									errorCode, desc, null, null, null, null,
									null);
						}
					} else {
						hashedPasswordListener.onHashedPassword(success,
								errorCode, desc, null, null, null, null, null);
					}
				}
			}
		};
		// 只对运营商类型为"3"或"4"的用户请求
		if(provider.equals("3") || provider.equals("4")) {
			// Only carrier types "3" and "4" start the chain.
			NetApi.requestPubKey(context, imsi, provider, "000", pubKeyListener);
		} else {
			// No callback fires on this path, so the caller's listener never hears a result.
			System.out.println(tag + " can not get password, this is not chinal mobile useer ");
		}
	}
	
	/**
	 * Sends one query plus up to 3 retries 2 seconds apart. Because retryCount is static, a
	 * requestAccountInfo running at the same time shares this count.
	 */
	public void requestPnsInfo(final Context context, final String account) {
		retryCount = 0;
		NetApi.queryPnsInfo(context, account, new LotteryResultListener() {
			
			@Override
			public void onResult(boolean success, String errorCode, String desc) {
				Log.d(tag, "reqPNSInfo success = " + success + "  errorCode = " + errorCode + "  desc = " + desc);
				if (!success) {
					// Each retry sends a new query with this same listener, so retries keep
					// counting against retryCount.
					if (retryCount < 3) {
						Log.d(tag, "延迟2秒，重新请求  Thread id = " + Thread.currentThread().getId());
						++retryCount;
						try  
			            {  
			                Thread.sleep(2000);  
			            }  
			            catch (InterruptedException e) {  
			                e.printStackTrace();  
			            }  
						// Passing this keeps the same retry logic; a successful reply only logs
						// and stops.
						NetApi.queryPnsInfo(context, account, this);
					}
				}
			}
		});
	}
	
	/**
	 * True when no number is stored, or when the stored number is an empty string.
	 */
	public boolean isMobileEmpty(Context context) {
		return TextUtils.isEmpty(getMobileNum(context));
	}
	
	/**
	 * 用保存的pwdKey解密保存的密码，任一为空时返回null。
	 */
	public String getDecryptedPwd(Context context) {
		String epwdStored = AccountPrefs.getInstance().readEncryptedPwd(context);
		String acctPwdKey = AccountPrefs.getInstance().readPwdKey(context);
		
		String result = null;
		// Both the stored ciphertext and the stored key must be non-empty; otherwise null is
		// returned without trying to decrypt.
		if (!TextUtils.isEmpty(epwdStored) && !TextUtils.isEmpty(acctPwdKey)) {
			result = CipherUtils.decrypt(epwdStored, acctPwdKey);
		}
		
		System.out.println(tag + "encryptedPwd = " + (epwdStored != null ? "***" : null)
				+ "  result = " + (result != null ? "***" : null));
		
		return result;
	}

	/**
	 * Logs a label for states 1 to 4, but uploads every state, unknown ones included; the reply is
	 * only logged.
	 */
	public void reportActivityEvent(Context context, int state) {
		switch (state) {
		case 1:
			Log.d(tag, "活动通知栏");
			break;

		case 2:
			Log.d(tag, "参与活动进入配置");
			break;

		case 3:
			Log.d(tag, "不参与活动");
			break;

		case 4:
			Log.d(tag, "参与活动成功配置");
			break;

		default:
			break;
		}

		NetApi.uploadActivityLogInfo(context, state, new ReplyListener() {

			@Override
			public void onReply(boolean success, String errorCode, String desc) {
				Log.d(tag, "uploadActivityLogInfo success = " + success
						+ "  errorCode = " + errorCode + "  desc = " + desc);
			}
		});
	}

	/**
	 * Reads the stored value directly; it is not decrypted here.
	 */
	public String getEncryptedPwd(Context context) {
		return AccountPrefs.getInstance()
				.readEncryptedPwd(context);
	}

	/**
	 * Reads the persisted number, not the mobileNum field set during requestAccountInfo.
	 */
	public String getMobileNum(Context context) {
		return AccountPrefs.getInstance()
				.readMobileNum(context);
	}

	public String getEmailAddress(Context context){
		return getMobileNum(context) + "@139.com";
	}

	public void requestConfig(final Context context) {
		// Uses the stored mobile number. Only on success are all the returned flags and domain
		// strings saved and the auto-fill service started; on failure nothing is saved.
		NetApi.fetchConfig(context, getMobileNum(context), new ConfigListener() {
			
			@Override
			public void onConfig(boolean success, String errorCode, String desc,
					boolean permission, boolean notAutoConfig,
					boolean outerWebEnabled, boolean directlyLinkWebEnabled,
					boolean dialogEnabled, String assocIcon,
					String directlyLinkDomains, String mailUnavailableWeb,
					String secondLoginPswIsUsualWeb, String abbreviationDomain,
					String maxLimitDomain) {
				System.out.println(tag + "reqConfig success = " + success
						+ "  errorCode = " + errorCode + "  desc = " + desc);
				
				if(success){
					AutoFillConfig.getInstance().saveConfig(context, permission, notAutoConfig, outerWebEnabled,
							directlyLinkWebEnabled, dialogEnabled, assocIcon, directlyLinkDomains,
							mailUnavailableWeb, secondLoginPswIsUsualWeb, abbreviationDomain, maxLimitDomain);
					AutoFillService.start(context);
				}
			}
		});
	}

	public void fetchAccount(Context context) {
		// A null listener means the results are only saved through saveAccount and no one is told
		// the outcome.
		requestAccountInfo(context, null);
	}
}
