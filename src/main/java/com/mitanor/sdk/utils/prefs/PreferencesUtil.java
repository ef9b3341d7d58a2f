/*
 * A singleton store over the app's default SharedPreferences. init must run before any read or
 * write, because preferences stays null until then. saveParam and getParam choose a typed
 * SharedPreferences call from the simple class name of the value or the default. Any other
 * Serializable value is Java-serialized and kept as a Base64 string, which getObject reverses. The
 * named accessors below fix the key and type for each setting: coupon objects are stored as Gson
 * JSON strings, and game times as decimal strings under keys suffixed with the current user id.
 */
package com.mitanor.sdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.mitanor.sdk.info.CouponsJson;
import com.mitanor.sdk.info.UserCanUseCouponJson;
import com.mitanor.sdk.manager.UserManager;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferencesUtil {
	private SharedPreferences preferences = null;
	/**
	 * The editor is created on the first write and reused by every later saveParam and remove.
	 */
	private SharedPreferences.Editor editor = null;
	public static PreferencesUtil preferencesUtil = null;
	/**
	 * Holds the object most recently deserialized by getObject.
	 */
	private Object object = null;
	
	private PreferencesUtil() {
	}
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from creating two instances.
	 */
	public static PreferencesUtil getInstance() {
		if (preferencesUtil == null) {
			synchronized (PreferencesUtil.class) {
				if (preferencesUtil  == null) {
					preferencesUtil = new PreferencesUtil();
				}
			}
		}
		return preferencesUtil;
	}
	
	public void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	public synchronized void saveParam(String key, Object value) { 
		if (this.editor == null) {
			editor = preferences.edit();
		}
		// The match is on the simple class name, so value must not be null, since getClass would
		// throw NullPointerException. Only String, Integer, Boolean, Float and Long get native
		// storage. Any other type must be Serializable, or IllegalArgumentException is thrown
		// before commit runs.
		String type = value.getClass().getSimpleName();
		if ("String".equals(type))
			editor.putString(key, (String)value);
		else if ("Integer".equals(type))
			editor.putInt(key, (Integer)value);
		else if ("Boolean".equals(type))
			editor.putBoolean(key, (Boolean)value);
		else if ("Float".equals(type))
			editor.putFloat(key, (Float)value);
		else if ("Long".equals(type))
			editor.putLong(key, (Long)value);
		else if (value instanceof Serializable) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;  
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(value);
				// The serialized bytes are stored as Base64 text because SharedPreferences holds
				// only primitive and string values. If serialization fails, the error is logged
				// and commit still runs with nothing put for this key.
				String objString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);  
				editor.putString(key, objString);
				Log.d(getClass().getSimpleName(), "save object success");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(getClass().getSimpleName(), "save object error");
			}  
		} else throw new IllegalArgumentException(value.getClass().getName() + " 必须实现Serializable接口!");
		
		// commit writes synchronously on the calling thread and applies every change pending on
		// the shared editor.
		editor.commit();
		
	}
	
	public synchronized void remove(String key) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * The class of defaultValue decides how the value is read back. A null default, or a default
	 * of any class other than the five handled ones, is read as a deserialized object.
	 */
	public Object getParam(String key, Object defaultValue) {
		Object ret = null;
		if (defaultValue == null) {
			ret = getObject(key);
		}else {
			String type = defaultValue.getClass().getSimpleName();
			if ("String".equals(type)) {
				ret = preferences.getString(key, (String) defaultValue);
			}else if ("Integer".equals(type)) {
				ret = preferences.getInt(key, (Integer) defaultValue);
			}else if ("Boolean".equals(type)) {
				ret = preferences.getBoolean(key, (Boolean) defaultValue);
			}else if ("Float".equals(type)) {
				ret = preferences.getFloat(key, (Float) defaultValue);
			}else if ("Long".equals(type)) {
				ret = preferences.getLong(key, (Long) defaultValue);
			}else {
				ret = getObject(key);
			}
		}
		
		return ret;
	}
	
	public Object getObject(String key) {
		// A missing key yields an empty string, which decodes to no bytes. The ObjectInputStream
		// constructor then fails, and null is returned.
		String stringBase64 = preferences.getString(key, "");
		byte[] base64Bytes = Base64.decode(stringBase64.getBytes(), Base64.DEFAULT);  
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);  
		ObjectInputStream ois;  
		try {
			ois = new ObjectInputStream(bais);
			object = ois.readObject();
			Log.d(getClass().getSimpleName(), "Get object success");
			return object;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Get object is error");
			return null;
		}  
	}

	// SP里存的参数

	public boolean isLogin() {
		// The literal default fixes the type: false or true makes getParam use getBoolean, so a
		// missing isLogin reads as false and a missing isFirst reads as true.
		return (Boolean) getParam("isLogin", false);
	}

	public void setLogin(Boolean flag) {
		saveParam("isLogin", flag);
	}

	public boolean isFirst() {
		return (Boolean) getParam("isFirst", true);
	}

	public void setFirst(Boolean flag) {
		saveParam("isFirst", flag);
	}

	public boolean isLoginNeedQuick() {
		return (Boolean) getParam(PreferencesConst.LOGIN_NEED_QUICK, true);
	}

	public void setLoginNeedQuick(Boolean flag) {
		saveParam(PreferencesConst.LOGIN_NEED_QUICK, flag);
	}
	
	public void setLoginRecord(String gameId, String record) {
		// Records are kept separately per game by appending gameId to the key prefix.
		saveParam(PreferencesConst.LOGIN_RECORD_PATH + gameId, record);
	}

	public String getLoginRecord(String gameId) {
		return (String) getParam(PreferencesConst.LOGIN_RECORD_PATH + gameId,
				"");
	}

	public void setPayCoupons(CouponsJson payCoupons) {
		Gson gson = new Gson();
		String s = gson.toJson(payCoupons);
		saveParam(PreferencesConst.SELECTED_COUPONS, s);
	}
	public void setUserCanCoupons(UserCanUseCouponJson userCanCoupons) {
		// stored as JSON so that getUserCanCoupons can parse it back
		Gson gson = new Gson();
		String s = gson.toJson(userCanCoupons);
		saveParam(PreferencesConst.USER_CAN_COUPONS, s);
	}

	public CouponsJson getPayCoupons() {
		Gson gson = new Gson();
		String s = (String) getParam(PreferencesConst.SELECTED_COUPONS,"");
		// A missing entry returns the empty-string default, and Gson turns that into null rather
		// than an empty object.
		return gson.fromJson(s, CouponsJson.class);
	}
	public UserCanUseCouponJson getUserCanCoupons() {
		Gson gson = new Gson();
		String s = (String) getParam(PreferencesConst.USER_CAN_COUPONS,"");
		return gson.fromJson(s, UserCanUseCouponJson.class);
	}

	public void setActiveId(String activeId) {
		saveParam(PreferencesConst.SP_ACTIVE_ID, activeId);
	}

	public String getActiveId() {
		return (String) getParam(PreferencesConst.SP_ACTIVE_ID, "");
	}

	public void setNoticeId(int noticeId) {
		saveParam(PreferencesConst.SP_NOTICE_ID, noticeId);
	}

	public int getNoticeId() {
		return (Integer) getParam(PreferencesConst.SP_NOTICE_ID, 0);
	}
	
	public boolean isShowNoticeDialog(){
		return (Boolean) getParam(PreferencesConst.SHOW_NOTICE_DIALOG, true);
	}
	
	public void setNoticeDialog(boolean isShow){
		saveParam(PreferencesConst.SHOW_NOTICE_DIALOG, isShow);
	}
	
	public void setStartGameTime(long time){
		// The time is stored as a string, so 1500 becomes "1500". The key ends in the current
		// user's userId, which keeps each user's times separate.
		saveParam(PreferencesConst.START_GAME_TIME + UserManager.getInstance().mUser.userId, time+"");
	}
	public long getStartGameTime(){
		// The "0" default makes getParam read a string, so an unset time parses to 0.
		return Long.valueOf(String.valueOf(getParam(PreferencesConst.START_GAME_TIME + UserManager.getInstance().mUser.userId,"0")));
	}
	public void setOverGameTime(long time){
		saveParam(PreferencesConst.OVER_GAME_TIME + UserManager.getInstance().mUser.userId, time+"");
	}
	public long getOverGameTime(){
		return Long.valueOf(String.valueOf(getParam(PreferencesConst.OVER_GAME_TIME + UserManager.getInstance().mUser.userId,"0")));
	}
	
}
