/*
 * Registers or logs in a device user against the mobile-service endpoint and keeps the resulting
 * LoginConfig in the app's db4o database. login reads the stored config. With none stored it
 * registers. With a login time more than an hour old it logs in again. Otherwise it reports
 * success at once. Requests are signed by makeVID, an MD5 over ids, app key, secret and a ten-hour
 * time bucket. Outcomes arrive only through the overridable on* callbacks, which may run on the
 * request's background thread.
 */
package com.pririnex.client.core;

import com.db4o.ObjectSet;
import com.pririnex.client.db.DBConfig;
import com.pririnex.client.entity.LoginConfig;

import it.sauronsoftware.base64.Base64;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {

	/**
	 * Base address that every request URL is built on; it is public and static, so changing it
	 * affects all later requests.
	 */
	public static String serviceURL = "http://dev.api.example/";
	private String appKey;
	private String clientId;
	private String appSecret;

	public LoginService(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/**
	 * Filled lazily by getLoginConfig and then kept for the life of the process; login and the
	 * request callbacks read or store the database directly and do not update this field.
	 */
	private static LoginConfig loginConfig;

	public static LoginConfig getLoginConfig() {
		if (loginConfig == null)
			loginConfig = loadLoginConfig();
		return loginConfig;
	}

	@SuppressWarnings("unchecked")
	private static LoginConfig loadLoginConfig() {
		// Takes the first LoginConfig the query yields; with none stored it returns null.
		ObjectSet<LoginConfig> query = DBConfig.getDbConfig().getAppDB()
				.query(LoginConfig.class);
		if (query.hasNext()) {
			return query.next();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 无本地用户时注册新用户，登录超时之后重新登录，结果通过以下回调通知：<br/>
	 * onLogining<br/>
	 * onRegisterSuccess<br/>
	 * onRegisterFail<br/>
	 * onLoginSuccess<br/>
	 * onLoginFail<br/>
	 * onLoginOffline<br/>
	 * 
	 * @return
	 */
	public boolean login() {
		// Reads the database on each call rather than the cached static field.
		LoginConfig loginConfig2 = loadLoginConfig();
		if (loginConfig2 != null) {
			int loginTime = loginConfig2.getLoginTime();
			int time = Utils.time();
			// Login times are epoch seconds, so a session older than one hour is renewed; e.g.
			// stored 1000 and now 4700 gives 3700, which calls doLogin.
			if (time - loginTime > 3600) {
				doLogin(loginConfig2);
			} else {
				// The session is still fresh, so success is reported with no server JSON;
				// listeners must accept a null jsonObject.
				onLoginSuccess(loginConfig2, null);
			}
		} else {
			doRegUser();
		}
		// Always returns false; callers learn the result only from the callbacks.
		return false;
	}

	public void onLoginOffline() {
		System.out.println("onLoginOffline");
	}

	public void onLogining() {
		System.out.println("onLogining");
	}

	private void doRegUser() {
		onLogining();
		// No open id exists before registration, so appKey fills the openid slot of the signature.
		final String key = makeVID(appKey, appKey, appSecret);
		final String requestUrl = serviceURL
				+ "mobile-service.php?key=" + key;
		GetJSON getJSON = new GetJSON(requestUrl) {
			@Override
			public void onJSON(JSONObject jsonObject) throws JSONException {

				if (jsonObject.has("session")) {
					LoginConfig loginConfig = new LoginConfig();
					loginConfig.setTime(Utils.time());

					// getString throws JSONException when "id" is absent; GetJSON.onBack turns
					// that into onIOException, and nothing is stored.
					loginConfig.setOpenId(jsonObject.getString("id"));

					if (jsonObject.has("nick"))
						loginConfig.setNick(jsonObject.getString("nick"));

					if (jsonObject.has("head"))
						loginConfig.setHead(jsonObject.getString("head"));
					if (jsonObject.has("name"))
						loginConfig.setName(jsonObject.getString("name"));

					loginConfig.setSessionId(jsonObject.getString("session"));
					// Both callbacks run before store, so they see the config before it is
					// persisted.
					onRegisterSuccess(loginConfig, jsonObject);
					onLoginSuccess(loginConfig, jsonObject);
					DBConfig.getDbConfig().getAppDB().store(loginConfig);
				} else {

					onRegisterFail(jsonObject);
				}
			}
		};
		getJSON.doRequest();
	}

	public void onRegisterSuccess(LoginConfig loginConfig, JSONObject jsonObject) {

	}

	protected void onRegisterFail(JSONObject jsonObject) {
		System.out.println("onRegisterFail");

	}

	protected void onLoginFail(JSONObject jsonObject) {
		System.out.println("onLoginFail");
	}

	public void onLoginSuccess(LoginConfig loginConfig, JSONObject jsonObject) {

	}

	private void doLogin(final LoginConfig loginConfig) {
		onLogining();
		// The signature's openid part is appKey followed by the open id, which matches the openid
		// query parameter below.
		final String key = makeVID(appKey + loginConfig.getOpenId(), appKey,
				appSecret);
		final String requestUrl = serviceURL
				+ "mobile-service.php?cache=true&zip=true&openid="
				+ loginConfig.getOpenId() + "&sign=" + key;
		GetJSON getJSON = new GetJSON(requestUrl) {
			@Override
			public void onJSON(JSONObject jsonObject) throws JSONException {

				if (jsonObject.has("session")) {

					loginConfig.setSessionId(jsonObject.getString("session"));
					loginConfig.setLoginTime(Utils.time());
					if (jsonObject.has("nick"))
						loginConfig.setNick(jsonObject.getString("nick"));
					if (jsonObject.has("head"))
						loginConfig.setHead(jsonObject.getString("head"));
					if (jsonObject.has("name"))
						loginConfig.setName(jsonObject.getString("name"));
					loginConfig.incLogin();
					onLoginSuccess(loginConfig, jsonObject);

					// Persists the new session and login time, so a login call within the next
					// hour skips the network.
					DBConfig.getDbConfig().getAppDB().store(loginConfig);
				} else {
					onLoginFail(jsonObject);
				}
			}

			@Override
			public void onIOException(Exception e) {
				// Only this login request reports a network or parse failure as offline; the
				// registration request falls back to the default onIOException.
				onLoginOffline();
				super.onIOException(e);
			}
		};
		getJSON.doRequest();
	}

	/**
	 * Returns a fixed string decoded from Base64, which makeVID places right after the openid.
	 */
	private static String getSalt() {
		String a= Base64.encode("2013");
		String b= Base64.decode("d3d3LnNiYWlrZS5jb20=");
		return b;
	}

	private static String getSuffix() {
		String a= Base64.decode("MjAxMw==");
		return a;
	}

	/**
	 * Milliseconds are divided by 36,000,000, so the stamp steps once every ten hours; e.g.
	 * 72,000,000 ms gives "2", and each signature changes at a ten-hour boundary.
	 */
	public static String getHourStamp() {
		return new Long(new Date().getTime() / (3600 * 1000 * 10)).intValue()
				+ "";
	}

	public static String makeVID(String openid, String appKey,
			String appSecret) {
			// The order is openid, salt, appKey, hour stamp, secret, suffix; changing it changes
			// every signature.
			String ret = openid + getSalt() + appKey+ getHourStamp() + appSecret + getSuffix();
		// Utils.MD5 gives 32 lowercase hex characters.
		return Utils.MD5(ret);
	}

	public String getAppkey() {
		return appKey;
	}

	public void setAppkey(String appkey) {
		this.appKey = appkey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
