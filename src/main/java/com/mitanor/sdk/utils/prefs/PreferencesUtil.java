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
	private SharedPreferences.Editor editor = null;
	public static PreferencesUtil preferencesUtil = null;
	private Object object = null;
	
	private PreferencesUtil() {
	}
	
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
	
	public void init(Context paramContext) {
		preferences = PreferenceManager.getDefaultSharedPreferences(paramContext.getApplicationContext());
	}
	
	public synchronized void saveParam(String paramString, Object paramObject) { 
		if (this.editor == null) {
			editor = preferences.edit();
		}
		String type = paramObject.getClass().getSimpleName();
		if ("String".equals(type))
			editor.putString(paramString, (String)paramObject);
		else if ("Integer".equals(type))
			editor.putInt(paramString, (Integer)paramObject);
		else if ("Boolean".equals(type))
			editor.putBoolean(paramString, (Boolean)paramObject);
		else if ("Float".equals(type))
			editor.putFloat(paramString, (Float)paramObject);
		else if ("Long".equals(type))
			editor.putLong(paramString, (Long)paramObject);
		else if (paramObject instanceof Serializable) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;  
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(paramObject);
				String objString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);  
				editor.putString(paramString, objString);
				Log.d(getClass().getSimpleName(), "save object success");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(getClass().getSimpleName(), "save object error");
			}  
		} else throw new IllegalArgumentException(paramObject.getClass().getName() + " 必须实现Serializable接口!");
		
		editor.commit();
		
	}
	
	public synchronized void remove(String paramString) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.remove(paramString);
		editor.commit();
	}
	
	public Object getParam(String paramString, Object paramObject) {
		Object ret = null;
		if (paramObject == null) {
			ret = getObject(paramString);
		}else {
			String type = paramObject.getClass().getSimpleName();
			if ("String".equals(type)) {
				ret = preferences.getString(paramString, (String) paramObject);
			}else if ("Integer".equals(type)) {
				ret = preferences.getInt(paramString, (Integer) paramObject);
			}else if ("Boolean".equals(type)) {
				ret = preferences.getBoolean(paramString, (Boolean) paramObject);
			}else if ("Float".equals(type)) {
				ret = preferences.getFloat(paramString, (Float) paramObject);
			}else if ("Long".equals(type)) {
				ret = preferences.getLong(paramString, (Long) paramObject);
			}else {
				ret = getObject(paramString);
			}
		}
		
		return ret;
	}
	
	public Object getObject(String paramString) {
		String stringBase64 = preferences.getString(paramString, "");
		byte[] base64Bytes = Base64.decode(stringBase64.getBytes(), Base64.DEFAULT);  
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);  
		ObjectInputStream ois;  
		try {
			ois = new ObjectInputStream(bais);
			object = (Object) ois.readObject();
			Log.d(getClass().getSimpleName(), "Get object success");
			return object;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Get object is error");
			return null;
		}  
	}

	// SP里存的参数

	public boolean isLogin() {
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
	
	public void setLoginRecord(String userName, String password) {
		saveParam(PreferencesConst.LOGIN_RECORD_PATH + userName, password);
	}

	public String getLoginRecord(String userName) {
		return (String) getParam(PreferencesConst.LOGIN_RECORD_PATH + userName,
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
		saveParam(PreferencesConst.START_GAME_TIME + UserManager.getInstance().mUser.userId, time+"");
	}
	public long getStartGameTime(){
		return Long.valueOf(String.valueOf(getParam(PreferencesConst.START_GAME_TIME + UserManager.getInstance().mUser.userId,"0")));
	}
	public void setOverGameTime(long time){
		saveParam(PreferencesConst.OVER_GAME_TIME + UserManager.getInstance().mUser.userId, time+"");
	}
	public long getOverGameTime(){
		return Long.valueOf(String.valueOf(getParam(PreferencesConst.OVER_GAME_TIME + UserManager.getInstance().mUser.userId,"0")));
	}
	
}
