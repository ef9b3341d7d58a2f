/*
 * Wraps HttpApi so that callers get Observables of plain payloads instead of Response envelopes. A
 * lazily created shared instance holds the Retrofit implementation obtained once in the
 * constructor. Each public method forwards its arguments unchanged to one HttpApi call and maps
 * the result through a new ResponseMapper. No request is sent until the returned Observable is
 * subscribed, which UserManager does through SdkControl.addSubscription.
 */
package com.mitanor.sdk.http.service;

import com.mitanor.sdk.http.HttpApi;
import com.mitanor.sdk.http.RetrofitHelper;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.FindPwdUser;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserTime;

import rx.Observable;

/**
 * Api Service，封装对外的请求接口
 *
 */
public class ApiService {

    private HttpApi api;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * ApiService to other threads.
     */
    private static volatile ApiService instance;

    public static ApiService getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null){
            synchronized (ApiService.class){
                if (instance== null)
                    instance = new ApiService();
            }
        }
        return instance;
    }

    /**
     * Fetches the HttpApi from RetrofitHelper once, so every request made through this instance
     * uses that same implementation.
     */
    public ApiService(){
        api = RetrofitHelper.getInstance().getServer();
    }

    /**
     * The phone and code become form fields; UserManager.phoneLogin subscribes to the result.
     */
    public Observable<User> loginWithPhone(String phone, String code) {
        return api.syPhoneLogin(phone, code).map(new ResponseMapper<User>());
    }

    public Observable<User> loginWithPassword(String info, String password) {
        return api.syPasswdLogin(info, password).map(new ResponseMapper<User>());
    }

    /**
     * UserManager.refreshLogin calls this with the id and token of a stored user.
     */
    public Observable<User> loginByToken(int userId, String token) {
        return api.syUserRef(userId, token).map(new ResponseMapper<User>());
    }

    public Observable<Void> sendPhoneCode(String phone) {
        return api.syPhoneSendCode(phone).map(new ResponseMapper<Void>());
    }

    public Observable<UserTime> getUserTime(int timeCount) {
        return api.userTime(timeCount).map(new ResponseMapper<UserTime>());
    }

    public Observable<Void> createRealBao(String gameId, String deviceId, int type) {
        return api.userNewRealBao(gameId, deviceId, type).map(new ResponseMapper<Void>());
    }

    /** 重置密码 */
    public Observable<Void> resetPassword(String aliasuser, String code, String newpwd) {
        // The alias argument is sent in the form field named info.
        return api.resetPassword(aliasuser, code, newpwd).map(new ResponseMapper<Void>());
    }

    /** 注册激活接口 */
    public Observable<String> registerActive(
            String phone_vercode,
            String phone_version,
            String phone_brand,
            String phone_device,
            String game_id,
            int phone_os,
            String phone_osver,
            String phone_serial,
            String loc_id,
            String loc_type
    ) {
        // Arguments must keep the same order as syRegActive's parameters; most of them are
        // Strings, so a swap would still compile.
        return api.syRegActive(phone_vercode,
                phone_version,
                phone_brand,
                phone_device,
                game_id,
                phone_os,
                phone_osver,
                phone_serial,
                loc_id,
                loc_type).map(new ResponseMapper<String>());
    }

    /** 登录状态激活接口 */
    public Observable refreshActive(
            String id,
            String phone_vercode,
            String phone_version,
            String phone_brand,
            String phone_device,
            String game_id,
            int phone_os,
            String phone_osver,
            String phone_serial,
            String loc_id,
            String loc_type
    ) {
        // syRefActive returns a raw Response, so a raw ResponseMapper is used and the resulting
        // Observable carries no payload type.
        return api.syRefActive(id,
                phone_vercode,
                phone_version,
                phone_brand,
                phone_device,
                game_id,
                phone_os,
                phone_osver,
                phone_serial,
                loc_id,
                loc_type).map(new ResponseMapper());
    }

    /** 检测是否可以绑定平台用户 */
    public Observable<Void> checkMitanorBind() {
        return api.syCheckMitanorBind().map(new ResponseMapper<Void>());
    }

    /** 快速注册 */
    public Observable<User> quickRegister(String password) {
        return api.syRegQuickReg(password).map(new ResponseMapper<User>());
    }

    /** 用户修改密码 */
    public Observable<Void> changePassword(String old_password, String new_password) {
        return api.syUserRepwd(old_password, new_password).map(new ResponseMapper<Void>());
    }

    /** SDK配置信息 */
    public Observable<Config> getSdkConfig(String game_id) {
        return api.sySdkConfig(game_id).map(new ResponseMapper<Config>());
    }

    /** SDK公告信息 */
    public Observable<NoticeInfo> getNoticeData() {
        return api.getNoticeData().map(new ResponseMapper<NoticeInfo>());
    }

    /** 重置密码查询用户信息 */
    public Observable<FindPwdUser> findPasswordUser(String alias) {
        return api.syFindPwdUser(alias).map(new ResponseMapper<FindPwdUser>());
    }

    /** 发送重置密码验证码 */
    public Observable<Void> sendResetPasswordCode(String info) {
        return api.sendResetPwdCode(info).map(new ResponseMapper<Void>());
    }

    /**
     * The game id is sent as a query parameter of a GET request.
     */
    public Observable<FloatBallInfo> getFloatBallState(String gameId) {
        return api.syUserFloatBallState(gameId).map(new ResponseMapper<FloatBallInfo>());
    }
}
