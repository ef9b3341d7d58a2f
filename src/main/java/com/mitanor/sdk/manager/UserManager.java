/*
 * Keeps the logged-in user, cached lists of locally stored account users and phone users, and
 * market location values for the SDK. A lazily created singleton builds itself by parsing the
 * market string, loading both lists from UserDb, and registering a listener that reloads the lists
 * after any database update, delete or save. The login paths (password, phone code, quick
 * registration and token refresh) each subscribe through SdkControl.addSubscription. On success
 * they set mUser, store it in UserDb, record the last login method and call the caller's callback;
 * on error they forward the Throwable. After login, beginGame notifies the game and chooses which
 * dialog or notice to show.
 */
package com.mitanor.sdk.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.mitanor.sdk.SdkConst;
import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.db.DbChangeListener;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.service.ApiService;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.utils.PackerNg;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * onDestory sets this back to null, so the next getInstance call builds a new manager and
     * registers a new listener.
     */
    private static UserManager INSTANCE;
    /**
     * Null when nobody is logged in; the login callbacks set it, and logout, a failed refreshLogin
     * and onDestory clear it.
     */
    public User mUser;
    /**
     * Both lists are replaced wholesale from UserDb and are null after onDestory until the next
     * refresh.
     */
    public List<User> localAccountUsers;
    public List<User> localPhoneUsers;

    /**
     * These defaults are overwritten by initMarketInfo in the constructor.
     */
    public String locType = "default";
    public String locId = "@";

    private UserManager(){
        initMarketInfo();
        refreshLocalUser();
        // Any change to UserDb reloads both lists, so the save and updata calls in the login
        // callbacks are reflected in the cached lists.
        UserDb.getInstance().addDbChangeListener(new DbChangeListener() {
            @Override
            public void onUserUpdate() {
                refreshLocalUser();
            }

            @Override
            public void onUserDelete() {
                refreshLocalUser();
            }

            @Override
            public void onUserSave() {
                refreshLocalUser();
            }
        });
    }

    public static UserManager getInstance(){
        if (INSTANCE == null)
            INSTANCE = new UserManager();
        return  INSTANCE;
    }

    /**
     * Clears the cached state, detaches the listener and closes UserDb before dropping the
     * singleton.
     */
    public void onDestory(){
        mUser = null;
        localPhoneUsers = null;
        localAccountUsers = null;
        UserDb.getInstance().removeDbChangeListener();
        UserDb.getInstance().colse();
        INSTANCE = null;
    }

    //刷新token,刷新本地经典用户表
    public void loginUser(final String alias, final String password, final Consumer callBack, final Consumer<Throwable> errorCallBack) {
        SdkControl.getInstance().addSubscription(ApiService.getInstance().loginWithPassword(alias, password), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                mUser = user;
                // Password login stores the password in session, while phoneLogin sets session to
                // null.
                mUser.session = password;
                mUser.loginAlias = alias;
                // The second argument is false here and in regQuickUser and true in phoneLogin.
                UserDb.getInstance().save(mUser,false);
                // The value 1 is recorded for account-style logins and 0 for phone logins;
                // refreshLogin picks between the two from the alias.
                SdkFilePrefs.setLastLoginMethod(1);
                try {
                    if (callBack != null) {
                        // Consumer.accept declares Exception, so anything a callback throws is
                        // printed and swallowed rather than reaching the subscriber.
                        callBack.accept(user);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorCallBack != null) {
                    try {
                        errorCallBack.accept(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    //刷新token,刷新本地手机用户表
    public void phoneLogin(final String phone, String code, final Consumer callBack, final Consumer<Throwable> errorCallBack) {
        // Unlike loginUser, this calls callBack without a null check, so the caller must pass one;
        // regQuickUser and refreshLogin have the same rule.
        SdkControl.getInstance().addSubscription(ApiService.getInstance().loginWithPhone(phone, code), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                mUser = user;
                mUser.phone = phone;
                mUser.loginAlias = phone;
                mUser.session = null;
                UserDb.getInstance().save(mUser,true);
                SdkFilePrefs.setLastLoginMethod(0);
                try {
                    callBack.accept(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorCallBack != null) {
                    try {
                        errorCallBack.accept(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    //刷新本地的所有用户表
    public void refreshLocalUser(){
        localAccountUsers = UserDb.getInstance().getLocalUsers();
        localPhoneUsers = UserDb.getInstance().getLocalPhoneUsers();
    }

    public void regQuickUser(String password, final Consumer callBack, final Consumer<Throwable> errorCallBack){
        SdkControl.getInstance().addSubscription(ApiService.getInstance().quickRegister(password), new BaseSubacriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                mUser = user;
                // The alias becomes the decimal user id; for example, userId 12345 gives "12345".
                mUser.loginAlias = String.valueOf(user.userId);
                UserDb.getInstance().save(mUser,false);
                SdkFilePrefs.setLastLoginMethod(1);
                try {
                    callBack.accept(user);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (errorCallBack != null) {
                    try {
                        errorCallBack.accept(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * If session is not JSON, all three values stay null; if only a later key is missing, the keys
     * read before it are kept. For example, a JSON object without "nickName" yields userId and
     * token with a null nickName. onLogin runs in every case.
     */
    private void callBackGameClient(String session){
        String userId=null;
        String token=null;
        String nickName = null;
        try {
            JSONObject jsonobject = new JSONObject(session);
            userId = jsonobject.getString("userId");
            token = jsonobject.getString("token");
            nickName = jsonobject.getString("nickName");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HashMap<String,String> info = new HashMap<>();
        info.put("userId",userId);
        info.put("token",token);
        info.put("nickName",nickName);
        SdkControl.getInstance().callback.onLogin(info);
    }

    /**
     * Requires mUser, its tip and SdkControl's UserTime to be non-null, because each is
     * dereferenced without a check.
     */
    public void beginGame(String session) {
        //登录成功，通知游戏方
        callBackGameClient(session);
        //根据游戏情况是否需要悬浮球
        SdkControl.getInstance().getFloatBallType();
        SdkControl.getInstance().mFloatballManager.show();
        //判断是否需要弹出实名认证框
        UserTime userTime = SdkControl.getInstance().getUserTime();
        // A timeCount below 10000 with residueTime at or below 0 shows the time-over dialog. For
        // example, 500 and 0 take this branch, while 10000 and 0 skip it.
        if(userTime.getTimeCount()<10000&&userTime.getResidueTime()<=0){ //防沉迷 需要
            SdkControl.getInstance().startDialog(SdkConst.ACTION_GAME_TIME_OVER);
        }else if ( !mUser.tip.isRealCheck && mUser.tip.show_real_name == 1 ) {
            SdkControl.getInstance().showRealNameDialog(1);
        }else {
            //进入游戏如果有公告提示
            SdkControl.getInstance().getNoticeData();
            //成功进入游戏
            if(SdkControl.getInstance().getUserTime().getTimeCount()<10000){//防沉迷 需要
                // Records the start time only under the same timeCount below 10000 condition used
                // above.
                PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Hides the float ball and tells the game before clearing mUser; the cached local lists are
     * kept.
     */
    public void logout(boolean isTurnAccount) {
        SdkControl.getInstance().mFloatballManager.hide();
        SdkControl.getInstance().callback.onLogout(isTurnAccount);
        mUser = null;
    }

    public boolean hasLocalUser() {
        localAccountUsers = UserDb.getInstance().getLocalUsers();
        localPhoneUsers = UserDb.getInstance().getLocalPhoneUsers();
        // Returns true if either list has an entry; for example, 0 accounts and 2 phone users give
        // true.
        return localAccountUsers.size()+localPhoneUsers.size()>0;
    }

    private User getFirstAccountUsers(){
        // Returns null for an empty list; the list itself must already be loaded.
        return UserManager.getInstance().localAccountUsers.size() == 0 ? null : UserManager.getInstance().localAccountUsers.get(0);
    }

    private User getFirstPhoneUsers(){
        return UserManager.getInstance().localPhoneUsers.size() == 0 ? null : UserManager.getInstance().localPhoneUsers.get(0);
    }

    /**
     * A stored value of 1 prefers the account list, and any other value prefers the phone list,
     * falling back to the other list when the first is empty. For example, with 0, no phone users
     * and one account user, the account user is returned.
     */
    public User getFirstUser(){
        refreshLocalUser();
        User user ;
        int login = SdkFilePrefs.getLastAccountLogin();
        user = login==1 ? getFirstAccountUsers():getFirstPhoneUsers();
        if(user == null){
            user = login==1 ? getFirstPhoneUsers():getFirstAccountUsers();
        }
        return user;
    }

    public void refreshLogin(final User user, final Consumer callBack, final Consumer<Throwable> errorCallBack) {
        SdkControl.getInstance().addSubscription(ApiService.getInstance().loginByToken(user.userId, user.token), new BaseSubacriber<User>() {
            @Override
            public void onNext(User u) {
                super.onNext(u);
                mUser = u;
                // The refreshed User keeps the alias of the stored one, and is written with updata
                // instead of save.
                mUser.loginAlias = user.loginAlias;
                UserDb.getInstance().updata(u);
                SdkControl.getInstance().saveLoginRecord(String.valueOf(u.userId));
                // An empty alias leaves the recorded login method unchanged.
                if(!TextUtils.isEmpty(user.loginAlias))
                    SdkFilePrefs.setLastLoginMethod(Validate.isPhone(user.loginAlias)?0:1);
                try {
                    callBack.accept(u);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (user != null) {

                }
                // On failure no user stays logged in, so the caller has to log in again.
                mUser = null;
                if (errorCallBack != null) {
                    try {
                        errorCallBack.accept(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    //获取验证码
    @SuppressLint("CheckResult")
    public void getPhoneCode(String phone, final Consumer successAction, final Consumer<Throwable> errorAction){
        // Neither callback is checked for null here, so both are required.
        SdkControl.getInstance().addSubscription(ApiService.getInstance().sendPhoneCode(phone), new BaseSubacriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                super.onNext(aVoid);
                try {
                    successAction.accept(aVoid);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    errorAction.accept(e);
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        });
    }

    public void initMarketInfo(){
        String market = PackerNg.getMarket(SdkControl.getInstance().mActivity);
        market = TextUtils.isEmpty(market) ? "default@0":market;
        // A limit of -1 keeps trailing empty parts, and the market string needs at least one "@"
        // so that infos[1] exists. For example, "default@0" gives locType "default" and locId "0",
        // and "abc@" gives locId "".
        String [] infos = market.split("@", -1);
        locType = infos[0];
        locId = infos[1];
    }

    public boolean hasBindPhone(){
        // True only when someone is logged in and that user's phone is non-empty.
        return mUser!=null && !TextUtils.isEmpty(mUser.phone);
    }

    /**
     * 激活id
     */
    public void saveActiveId(String id){
        // The activation id lives in PreferencesUtil, not on the user, so it outlasts logout and
        // onDestory.
        PreferencesUtil.getInstance().setActiveId(id);
    }

    public String getActiveId(){
        return PreferencesUtil.getInstance().getActiveId();
    }

    public String getLocType() {
        return locType;
    }

    public String getLocId() {
        return locId;
    }

    /**
     * Reloads the token for the current user from UserDb, stores it on mUser and returns it;
     * returns null when no user is logged in.
     */
    public String newToken(){
        String token=null;
        if (mUser != null) {
            mUser.token = UserDb.getInstance().getNewToken(mUser.userId);
            token = mUser.token;
        }
        return token;
    }

    public void httpCancel(){

    }
}
