/*
 * Builds a signed request url for the UAGetPnsInfo function from device data: IMSI, brand, model,
 * OS release, user id and a server flag. The constructor gathers these values and then calls
 * buildUrl, which appends them to urlBuilder and stores the finished string in url, replacing the
 * value init set.
 */
package cn.evledex.automail.lottery.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.automail.framework.coder.Md5Coder;
import cn.evledex.automail.framework.net.RequestCallback;
import cn.evledex.automail.net.AbstractNetRequest;
import cn.evledex.automail.utils.ChannelUtils;
import cn.evledex.automail.utils.SimInfoProvider;

public class LotteryPnsRequest extends AbstractNetRequest {
	/**
	 * phoneNumber is private and never assigned here, so both the mobilenumber parameter and the
	 * signature input use an empty string.
	 */
	private String phoneNumber; // 手机号码，可以为空
	private int type;
	private String uid;
	private String imsi;// 手机IMSI
	private int serverGen;// 移网标识
	private String brand; // 手机品牌

	private String model;// 手机型号
	private String systemVersion; // 系统版本

	public LotteryPnsRequest(Context context, String uid, int serverGen, RequestCallback requestCallback) {
		super(context, requestCallback);
		this.serverGen = serverGen;
		this.uid = uid;
		this.type = 2;
		this.imsi = SimInfoProvider.getInstance(context).getImsi();
		this.brand = Build.BRAND;
		this.model = Build.MODEL;
		this.systemVersion = Build.VERSION.RELEASE;
		// Must run last, because buildUrl reads every field assigned above.
		buildUrl();
	}

	@Override
	protected void init() {
		url = ChannelUtils.baseUrl;
	}

	@Override
	protected void buildUrl() {
		urlBuilder.append("&func=UAGetPnsInfo");
		urlBuilder.append("&mobilenumber=");
		urlBuilder.append(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
		urlBuilder.append("&imsi=").append(imsi);
		urlBuilder.append("&isServerGen=").append(serverGen);
		urlBuilder.append("&uid=").append(uid);
		// Brand, model and release are URL-encoded in the query, but the signature below hashes
		// them raw.
		urlBuilder.append("&mobileBrand=").append(encodeUrl(brand));
		urlBuilder.append("&mobileModel=").append(encodeUrl(model));
		urlBuilder.append("&mobileSystem=").append(encodeUrl(systemVersion));
		urlBuilder.append("&code=");
		// The code is the uppercase MD5 of prefix, salt, key, phone number, IMSI, channel, brand,
		// model, release, app version, suffix and a fixed tail, joined with no separators;
		// reordering changes the hash, uid and serverGen are not part of it, and a null value is
		// appended as the text "null".
		urlBuilder.append(Md5Coder.md5Upper(new StringBuilder().append(prefix).append(salt).append(key)
				.append(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber).append(imsi).append(channel).append(brand)
				.append(model).append(systemVersion).append(appVersion).append(suffix).append("12345678").toString()));
		url = urlBuilder.toString();
		// Logs the complete url, IMSI included, at debug level.
		Log.d(tag, "url = " + url);
	}

}
