/*
 * Is the mail page's WebViewClient; skinTextColor is static and non-final, so any class can change
 * it.
 */
package cn.evledex.maillauncher.webview;

import android.graphics.Color;
import android.webkit.WebViewClient;

/**
 * 邮箱页面的 WebViewClient；skinTextColor 为当前皮肤的强调色
 */
public class MailWebViewClient extends WebViewClient {

	public static int skinTextColor = Color.parseColor("#3385D6");
}
