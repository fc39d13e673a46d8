/*
 * The three SMS-code error codes; Arrays.asList gives a fixed-size list, so adding to it throws.
 */
package cn.evledex.maillauncher.session;

import java.util.Arrays;
import java.util.List;

/**
 * 获取短信验证码的错误码：当天次数已满、手机号不可用、获取过于频繁
 */
public class SmsErrorCodes {

	public static final List<String> errorCodes = Arrays.asList("FA_SMS_LIMIT_DAY", "FA_INVALID_PHONE",
			"FA_SMS_TOO_FREQUENT");
}
