/*
 * A local stand-in for the two servers the app talks to: the mail-setup SDK
 * server (path /automail) and the mail service (paths under /mail/). It binds
 * to loopback only and computes every answer from its own state, which a run
 * or test puts in and reads back. The sign-in parts and the ad are plain
 * stand-ins, not the real services.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import javax.crypto.*;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import org.json.*;
import com.sun.net.httpserver.*;

public class StandInServer {

	static final String JSON = "application/json; charset=utf-8";
	static final int WRONG_LIMIT = 3;      // wrong passwords before a captcha is needed
	static final int SMS_DAY_LIMIT = 5;    // codes a phone may get
	static final long SMS_INTERVAL = 60000L;
	static final String CAPTCHA_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	static final Object[] DEFAULT_CONFIG = { "permission", true, "notAutoConfig", false, "outerWebEnabled", true,
			"directlyLinkWebEnabled", true, "dialogEnabled", true, "assocIcon", "", "directlyLinkDomains", "139.com",
			"mailUnavailableWeb", "", "secondLoginPswIsUsualWeb", "", "abbreviationDomain", "", "maxLimitDomain", "" };

	static class Account {
		String mobile, password, imsi, folders = "[]";
		boolean loggedIn, useEmailClient;
		String keytoken, passid, pwdKey, ks, twopwd, rmkey, pnsUid, smsCode;
		int todoTaskCount, unreadStarCount, wrong, smsSent;
		long lastSms;
	}

	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ExecutorService executor;

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();   // sid -> mobile
	private final Map<String, String> captchas = new HashMap<>();   // agentid -> code
	private final List<String[]> messages = new ArrayList<>();      // poolId, type, msg
	private final Map<String, Object> config = new LinkedHashMap<>();
	private final Map<String, String> failCode = new HashMap<>();    // func -> resultCode
	private final Map<String, Integer> failLeft = new HashMap<>();   // func -> times left
	private final Map<String, List<Map<String, String>>> records = new HashMap<>();
	private int latestVersion;

	private StandInServer() {
		reset();
	}

	public static StandInServer start(int port) throws IOException {
		final StandInServer s = new StandInServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.handle(ex);
			}
		});
		s.server.start();
		return s;
	}

	private static StandInServer shared;

	/** One server for the whole JVM, started on the first call. */
	public static synchronized StandInServer shared(int port) throws IOException {
		if (shared == null)
			shared = start(port);
		return shared;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized void reset() {
		accounts.clear();
		sessions.clear();
		captchas.clear();
		messages.clear();
		failCode.clear();
		failLeft.clear();
		records.clear();
		config.clear();
		for (int i = 0; i < DEFAULT_CONFIG.length; i += 2)
			config.put((String) DEFAULT_CONFIG[i], DEFAULT_CONFIG[i + 1]);
		latestVersion = 1;
	}

	// ---- state a run or test puts in

	public synchronized void addAccount(String mobile, String password, String imsi) {
		Account a = new Account();
		a.mobile = mobile;
		a.password = password;
		a.imsi = imsi;
		accounts.put(mobile, a);
	}

	public synchronized void setLoggedIn(String mobile, boolean loggedIn) {
		need(mobile).loggedIn = loggedIn;
	}

	public synchronized void setUseEmailClient(String mobile, boolean useEmailClient) {
		need(mobile).useEmailClient = useEmailClient;
	}

	public synchronized void setFolders(String mobile, String varJsonArray, int todoTaskCount, int unreadStarCount) {
		Account a = need(mobile);
		a.folders = varJsonArray == null ? "[]" : varJsonArray;
		a.todoTaskCount = todoTaskCount;
		a.unreadStarCount = unreadStarCount;
	}

	public synchronized void queueMessage(String poolId, String type, String msg) {
		messages.add(new String[] { poolId, type, msg });
	}

	public synchronized void setConfig(String key, Object value) {
		config.put(key, value);
	}

	public synchronized void setLatestVersion(int versionCode) {
		latestVersion = versionCode;
	}

	public synchronized void failNext(String func, String resultCode, int times) {
		failCode.put(func, resultCode);
		failLeft.put(func, times);
	}

	// ---- state a run or test reads back

	public synchronized List<Map<String, String>> records(String func) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : list(func))
			out.add(new LinkedHashMap<>(m));
		return out;
	}

	public synchronized String smsCode(String phone) {
		Account a = find(phone);
		return a == null ? null : a.smsCode;
	}

	public synchronized String captchaCode(String agentId) {
		return agentId == null ? null : captchas.get(agentId);
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			JSONObject o;
			synchronized (this) {
				o = route(path, p, "http://" + (host != null ? host : "localhost:" + port()));
			}
			if (o != null)
				send(ex, 200, JSON, o.toString());
			else if (path.equals("/mail/ad.png"))
				send(ex, 200, "image/png", png(320, 100, new Color(0x2f, 0x80, 0xed), null));
			else if (path.equals("/mail/adpage"))
				send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Stand-in ad</h1></body></html>");
			else
				send(ex, 404, "text/plain; charset=utf-8", "not found");
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		}
	}

	// records the request and answers it; null for the ad files and unknown paths
	private JSONObject route(String path, Map<String, String> p, String base) throws Exception {
		if (path.equals("/automail")) {
			String func = str(p.get("func"));
			list(func).add(p);
			String fail = takeFailure(func);
			return fail != null ? sdkFail(fail, "refused by stand-in") : sdk(func, p);
		}
		if (!path.startsWith("/mail/"))
			return null;
		list(path).add(p);
		String fail = takeFailure(path);
		return fail != null ? err(fail, "服务暂不可用") : mail(path, p, base);
	}

	// ---- Part 1: SDK server

	private JSONObject sdk(String func, Map<String, String> p) throws Exception {
		Account byImsi = findImsi(p.get("imsi"));
		Account byMobile = find(p.get("mobilenumber"));
		if (func.equals("UAInitSession"))
			return ok().put("sessionid", randomId());
		if (func.equals("UAGetPubKey")) {
			if (byImsi == null)
				return sdkFail("210", "unknown imsi");
			byImsi.keytoken = randomId();
			return ok().put("pk", randomId()).put("keytoken", byImsi.keytoken).put("keyvs", str(p.get("keyvs")));
		}
		if (func.equals("UAGetHashedPassword")) {
			Account a = byImsi;
			if (a == null)
				return sdkFail("210", "unknown imsi");
			if (a.keytoken == null || !a.keytoken.equals(p.get("keytoken")))
				return sdkFail("401", "bad keytoken");
			a.passid = randomId();
			a.pwdKey = randomId();
			a.ks = randomId();
			a.twopwd = encrypt(a.password, a.pwdKey);
			return ok().put("passid", a.passid).put("mobilenumber", a.mobile)
					.put("emailaddress", a.mobile + "@139.com").put("twopwd", a.twopwd).put("ks", a.ks);
		}
		if (func.equals("UAGetAccountInfo")) {
			Account a = byMobile;
			if (a == null || a.passid == null)
				return sdkFail("210", "unknown account");
			if (!sign(a.ks, a.passid + str(p.get("cnonce")) + str(p.get("timestamp"))).equals(p.get("sig")))
				return sdkFail("401", "bad sig");
			return ok().put("passid", a.passid).put("mobilenumber", a.mobile)
					.put("emailaddress", a.mobile + "@139.com").put("pwdkey", a.pwdKey);
		}
		if (func.equals("UAPostLoginRecord")) {
			if (byMobile == null || byMobile.twopwd == null || !byMobile.twopwd.equals(p.get("password")))
				return sdkFail("210", "bad account or password");
			return ok().put("isLogin", byMobile.loggedIn).put("isUseEmailClient", byMobile.useEmailClient);
		}
		if (func.equals("UAUploadLog") || func.equals("UAUploadErr") || func.equals("UAUploadActivityLog"))
			return ok();
		if (func.equals("UAGetPnsInfo")) {
			String uid = str(p.get("uid"));
			if (uid.isEmpty())
				return sdkFail("400", "empty uid");
			Account a = byMobile != null ? byMobile : byImsi;
			if (a != null)
				a.pnsUid = uid;
			return ok();
		}
		if (func.equals("UAGetConfig")) {
			JSONObject o = ok();
			for (Map.Entry<String, Object> e : config.entrySet())
				o.put(e.getKey(), e.getValue());
			return o;
		}
		if (func.equals("UAGetConfigArray")) {
			JSONArray arr = new JSONArray();
			String last = "";
			for (String[] m : messages) {
				arr.put(new JSONObject().put("poolId", m[0]).put("type", m[1]).put("msg", m[2]));
				last = m[0];
			}
			return ok().put("poolId", last).put("msgSrc", "standin").put("config", arr);
		}
		return sdkFail("404", "unknown func");
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true).put("resultCode", "0").put("desc", "ok");
	}

	private static JSONObject sdkFail(String code, String desc) throws JSONException {
		return new JSONObject().put("success", false).put("resultCode", code).put("desc", desc);
	}

	// ---- Part 2: mail service

	// JSON answer of a /mail/ path, or null
	private JSONObject mail(String path, Map<String, String> p, String base) throws Exception {
		Account a = find(p.get("account"));
		if (path.equals("/mail/dispatch"))
			return a == null ? noAccount() : sok().put("var", new JSONObject().put("loginUrl", base + "/mail/login"));
		if (path.equals("/mail/login")) {
			if (a == null)
				return noAccount();
			if (a.wrong >= WRONG_LIMIT) {
				String code = captchaCode(p.get("agentid"));
				if (code == null || !code.equalsIgnoreCase(str(p.get("verifycode"))))
					return err("FA_NEED_VERIFYCODE", "请输入正确的验证码");
			}
			String pwd = str(p.get("password"));
			if ("SMSPWD".equals(p.get("loginType"))) {
				if (a.smsCode == null || !a.smsCode.equals(pwd))
					return err("FA_SMS_CODE_ERROR", "短信验证码错误");
			} else if (!pwd.equals(a.password)) {
				if (++a.wrong >= WRONG_LIMIT)
					return err("FA_NEED_VERIFYCODE", "请输入正确的验证码");
				return err("FA_PASSWORD_ERROR", "账号或密码错误");
			}
			a.wrong = 0;
			a.rmkey = randomId();
			return signIn(a);
		}
		if (path.equals("/mail/autologin")) {
			if (a == null)
				return noAccount();
			String rmkey = str(p.get("rmkey"));
			if (rmkey.isEmpty() || !rmkey.equals(a.rmkey))
				return err("FA_SESSION_EXPIRED", "登录已失效，请重新登录");
			return signIn(a);
		}
		if (path.equals("/mail/sms")) {
			a = find(p.get("phone"));
			long now = System.currentTimeMillis();
			if (a == null)
				return err("FA_INVALID_PHONE", "手机号码不正确");
			if (a.smsSent >= SMS_DAY_LIMIT)
				return err("FA_SMS_LIMIT_DAY", "今日短信验证码发送次数已达上限");
			if (a.smsSent > 0 && now - a.lastSms < SMS_INTERVAL)
				return err("FA_SMS_TOO_FREQUENT", "短信发送过于频繁，请稍后再试");
			a.smsCode = String.format("%06d", random.nextInt(1000000));
			a.smsSent++;
			a.lastSms = now;
			return sok();
		}
		if (path.equals("/mail/captcha")) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 4; i++)
				code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
			String agentid = randomId();
			captchas.put(agentid, code.toString());
			byte[] image = png(80, 30, Color.WHITE, code.toString());
			return sok().put("agentid", agentid).put("image", Base64.getEncoder().encodeToString(image));
		}
		if (path.equals("/mail/folders")) {
			String mobile = sessions.get(str(p.get("sid")));
			a = mobile == null ? null : accounts.get(mobile);
			if (a == null)
				return err("FA_INVALID_SESSION", "会话已失效，请重新登录");
			return sok().put("todoTaskCount", a.todoTaskCount).put("unreadStarCount", a.unreadStarCount)
					.put("var", new JSONArray(a.folders));
		}
		if (path.equals("/mail/update")) {
			int v;
			try {
				v = Integer.parseInt(str(p.get("versionCode")).trim());
			} catch (NumberFormatException e) {
				return new JSONObject().put("code", "FA_BAD_REQUEST");
			}
			return sok().put("updateState", latestVersion > v ? 1 : -1).put("latestVersion", latestVersion);
		}
		if (path.equals("/mail/ad"))
			return sok().put("imageUrl", base + "/mail/ad.png").put("linkUrl", base + "/mail/adpage");
		return null;
	}

	// fresh sid for a signed-in account
	private JSONObject signIn(Account a) throws JSONException {
		String sid = randomId();
		sessions.put(sid, a.mobile);
		a.loggedIn = true;
		return sok().put("var", new JSONObject().put("sid", sid).put("rmkey", a.rmkey).put("uid", a.mobile));
	}

	private static JSONObject sok() throws JSONException {
		return new JSONObject().put("code", "S_OK");
	}

	private static JSONObject err(String code, String summary) throws JSONException {
		return new JSONObject().put("code", code).put("summary", summary);
	}

	private static JSONObject noAccount() throws JSONException {
		return err("FA_INVALID_ACCOUNT", "账号不存在");
	}

	// ---- helpers

	private Account find(String key) {
		if (key == null)
			return null;
		key = key.trim();
		if (key.toLowerCase().endsWith("@139.com"))
			key = key.substring(0, key.length() - "@139.com".length());
		return accounts.get(key);
	}

	private Account findImsi(String imsi) {
		if (imsi == null || imsi.isEmpty())
			return null;
		for (Account a : accounts.values())
			if (imsi.equals(a.imsi))
				return a;
		return null;
	}

	private Account need(String mobile) {
		Account a = find(mobile);
		if (a == null)
			throw new IllegalArgumentException("no account " + mobile);
		return a;
	}

	// the records of a func or path
	private List<Map<String, String>> list(String func) {
		List<Map<String, String>> list = records.get(func);
		if (list == null) {
			list = new ArrayList<>();
			records.put(func, list);
		}
		return list;
	}

	// counts down a pending failNext: its code, or null
	private String takeFailure(String func) {
		Integer left = failLeft.get(func);
		if (left == null || left <= 0)
			return null;
		failLeft.put(func, left - 1);
		return failCode.get(func);
	}

	private String randomId() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return hex(b);
	}

	// null as ""
	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String hex(byte[] b) {
		return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
	}

	// Base64 of AES/ECB/PKCS5Padding over text, key = MD5 of pwdKey
	static String encrypt(String text, String pwdKey) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("MD5").digest(pwdKey.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	// lowercase hex of HmacSHA256(ks, data)
	static String sign(String ks, String data) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(ks.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	// a PNG filled with bg, with text drawn on it if not null
	private static byte[] png(int w, int h, Color bg, String text) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		if (text != null) {
			g.setColor(Color.DARK_GRAY);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
			g.drawString(text, 12, 22);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	// query string, plus a form-encoded body for POST; body wins on clashes
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))
				parse(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty())
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}
}
