/*
 * Keeps process-wide SDK state in one lazily created instance: the application Context, the parsed
 * game parameters, a device description string and the foreground flags. init must run first: it
 * stores the application Context, does the preference write and web-view core setup on the first
 * call only, then on every call parses the parameter JSON (or reuses the copy saved under
 * XIAOYUE_PREF) and rebuilds the device string. The getters read gameParam and return "", 0 or
 * false until a parse has succeeded.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.grobot.common.SharedPreferenceUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * SDK 应用级配置
 * 
 */
public class GRobotApplication {
	/**
	 * Preference key under which the last non-empty parameter JSON is stored, so a later init with
	 * no parameters can rebuild gameParam.
	 */
	private static final String GAME_PARAMETERS_KEY = "XIAOYUE_PREF_GAME_PARAMETERS";
	public static final String PREFERENCE_NAME = "XIAOYUE_PREF";
	private static final String SP_KEY_SYSTEM_VERSION = "SYSTEM_VERSION";
	private static final String SP_KEY_DEVICE_BRAND = "DEVICE_BRAND";
	private static final String SP_KEY_SYSTEM_MODEL = "SYSTEM_MODEL";
	
	private Context context;

	private GameParameters gameParam;

	private boolean hasBackground = false; // 判断进入后台状态

	private static volatile GRobotApplication instance;
	
	/**
	 * Guards only the preference write and web-view setup in init; parameter parsing and device
	 * info run again on every init call.
	 */
	private boolean hasInit = false; //防止程序初使化的时候多次调用

	/**
	 * Kept as the inverse of hasBackground by setBackground; no other code here writes it.
	 */
	public boolean hasShowMainView = false;
	
	private String deviceInfo = "";
	
	private String deviceBrand = "";

	/**
	 * 构造函数
	 */
	private GRobotApplication() {
		hasBackground = false;
	}

	/**
	 * 单例加锁
	 * 
	 * @return 单例
	 */
	public static GRobotApplication getInstance() {
		// Double-checked locking: the volatile field lets later calls skip the lock, and the
		// second null check stops two threads that both passed the first check from each building
		// an instance.
		if (instance == null) {
			synchronized (GRobotApplication.class) {
				if (instance == null) {
					instance = new GRobotApplication();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null, not default_value, when context is null; parseGameParameters then treats that
	 * null as empty and returns.
	 */
	private String getSharedParam(Context context, String key, String default_value)
	{
		if (context == null)
		{
			return null;
		}
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		
		if (preferences != null)
		{
			return preferences.getString(key, default_value);
		}
		
		return default_value;
	}
	
	/**
	 * Each of the three values is read from the preference cache first and queried from
	 * DeviceUtils only when the cached string is empty, and the result is written back. The app
	 * version name is never cached.
	 */
	private void initDeviceInfo(Context context) {
		String systemVersion = SharedPreferenceUtils.getStringData(context, SP_KEY_SYSTEM_VERSION, "");
		if (TextUtils.isEmpty(systemVersion)) {
			systemVersion = DeviceUtils.getSystemVersion();
			SharedPreferenceUtils.saveData(context, SP_KEY_SYSTEM_VERSION, systemVersion);
		}
		deviceBrand = SharedPreferenceUtils.getStringData(context, SP_KEY_DEVICE_BRAND, "");
		if (TextUtils.isEmpty(deviceBrand)) {
			deviceBrand = DeviceUtils.getDeviceBrand();
			SharedPreferenceUtils.saveData(context, SP_KEY_DEVICE_BRAND, deviceBrand);
		}
		String systemModel = SharedPreferenceUtils.getStringData(context, SP_KEY_SYSTEM_MODEL, "");
		if (TextUtils.isEmpty(systemModel)) {
			systemModel = DeviceUtils.getSystemModel();
			SharedPreferenceUtils.saveData(context, SP_KEY_SYSTEM_MODEL, systemModel);
		}
		// With version "9", version name "3.1", brand "abc" and model "x1" this gives
		// "Android_9_3.1_(abc_x1)".
		this.deviceInfo = "Android_" + systemVersion + "_" + DeviceUtils.getVerName() + "_(" + deviceBrand + "_" + systemModel + ")";
	}
	
	/**
	 * Reads and writes through this.context, so init must assign it before calling here.
	 */
	private void parseGameParameters(String paramString)
	{
		if (TextUtils.isEmpty(paramString))
		{
			//未传入参数时，使用上次保存的参数
			paramString = getSharedParam(context, GAME_PARAMETERS_KEY, "");
		}
		else
		{
			// A non-empty string is saved before parsing, so even JSON that fails to parse
			// replaces the saved copy.
			setSharedParam(context, GAME_PARAMETERS_KEY, paramString);
		}
		
		// Nothing passed and nothing saved: gameParam keeps whatever an earlier init set, or stays
		// null.
		if (TextUtils.isEmpty(paramString))
		{
			return;
		}

		gameParam = new GameParameters(paramString);
	}
	
	/**
	 * 取得根据应用的上下文资源
	 * 
	 * @return 返回Context
	 */
	public static Context self() {
		// Returns null before the first getInstance call, and also before init has stored a
		// Context.
		if (instance != null) {
			return instance.context;
		}
		return null;
	}

	
	private void setSharedParam(Context context, String key, String value)
	{
		if (context == null)
		{
			return;
		}
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		
		if (preferences != null)
		{
			preferences.edit().putString(key, value).apply();
		}
	}
	
	public String getDeviceBrand() {
		return deviceBrand;
	}
	
	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getGameId() {
		if (gameParam != null)
		{
			return this.gameParam.gameId;
		}
		return "";
	}

	public GameParameters getGameParam() {
		return gameParam;
	}

	/**
	 * 获取用户头像
	 * @return 头像地址
	 */
	public String getHeaderUrlStr() {
		if (gameParam != null)
		{
			return this.gameParam.headerUrlStr;
		}
		return "";
	}
	
	public String getInitQuestion()
	{
		if (this.gameParam != null)
		{
			return this.gameParam.getQuestion();
		}
		
		return "";
	}
	
	/**
	 * 获取用户引导状态
	 */
	public boolean getIntroStatus(Context context, String key, boolean default_value)
	{
		if (context == null)
		{
			return default_value;
		}
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		
		if (preferences != null)
		{
			return preferences.getBoolean(key, default_value);
		}
		
		return default_value;
	}
	
	/**
	 * 获取openid字段信息
	 * 
	 * @return 字符串
	 */
	public String getOpenId() {
		if (this.gameParam != null)
		{
			return this.gameParam.openid;
		}
		return "";
	}
	
	public String getRoleId() {
		if (gameParam != null)
		{
			return this.gameParam.roleId;
		}
		return "";
	}
	
	/**
	 * Returns the "debug" parameter, or 0 when no parameters have been parsed.
	 */
	public int getServerKey() {
		if (gameParam == null)
		{
			return 0;
		}
		
		return this.gameParam.debug;
	}

	public String getSource() {
		if (gameParam != null)
		{
			return this.gameParam.source;
		}
		return "";
	}
	
	public String getTipSuffix()
	{
		if (gameParam == null)
		{
			return "";
		}
		
		// With the defaults and an empty openid this yields
		// "gameId=1313&source=xy_privacy&openId=".
		return "gameId="+ gameParam.gameId + "&source=" + gameParam.source + "&openId=" + gameParam.openid;
	}
	
	public boolean hasGameShareVoice()
	{
		if (gameParam == null)
		{
			return false;
		}
		return this.gameParam.shareVoice == 1;
	}

	/**
	 * 初始化应用的基本数据
	 * 
	 * @param context
	 *            初始化的应用Context
	 */
	public void init(Context context, String parameters) {
		// Stored first because parseGameParameters reads this field rather than the argument.
		this.context = context.getApplicationContext();
		
		if (!hasInit)
		{
			initSharedBugly(context);
			initTBS(context);
		}
		
		// Runs on every call, so a second init with new JSON replaces gameParam.
		parseGameParameters(parameters);
		
		initDeviceInfo(context);
		hasInit = true;
	}
	
	/**
	 * 写入Bugly共享配置
	 * @param context
	 */
	public void initSharedBugly(Context context)
	{
		if (context == null)
		{
			return;
		}
		
		Context appContext = context;
		
		if (context instanceof Activity)
		{
			// An Activity is swapped for its Application so the preference file is opened from the
			// app-wide Context.
			appContext = ((Activity)context).getApplication();
		}
		
		// Writes to a separate preferences file, not PREFERENCE_NAME, and commits synchronously.
		SharedPreferences preferences = appContext.getSharedPreferences("BuglySdkInfos", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("YOUR_BUGLY_APP_ID", "2.0.0");
		editor.commit();
	}
	
	public void initTBS(Context context)
	{
		// Both callbacks are empty, so the result of the setup is not observed here.
		QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean bFactInited) {

			}

			@Override
			public void onCoreInitFinished() {

			}
		};
		
		Context appContext = context;
		
		if (context instanceof Activity)
		{
			appContext = ((Activity)context).getApplication();
		}
		QbSdk.initX5Environment(appContext, initCallback);
	}
	
	/**
	 * 获取后台状态
	 * 
	 * @return 是否进入后台
	 */
	public boolean isBackground() {
		return hasBackground;
	}
	
	public boolean isDebug() {
		if (gameParam == null)
		{
			return false;
		}
		return gameParam.debugLog == 1;
	}

	/**
	 * 设置后台标志
	 * 
	 * @param isBackground
	 */
	public void setBackground(boolean isBackground) {
		hasBackground = isBackground;
		// Going to the background clears hasShowMainView; returning to the foreground sets it.
		hasShowMainView = !hasBackground;
	}
	
	/**
	 * 设置用户引导状态
	 */
	public void setIntroStatus(Context context, String key, boolean value) {
		// A null context writes nothing; the flag is stored asynchronously through apply().
		if (context == null)
		{
			return;
		}
		
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
		
		if (preferences != null)
		{
			preferences.edit().putBoolean(key, value).apply();
		}
	}
}
