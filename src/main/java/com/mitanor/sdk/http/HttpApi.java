/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface, one method per server call, each path
 * taken from a HttpConst constant. POST methods marked @FormUrlEncoded send their @Field
 * parameters as a form body, and GET methods send their @Query parameters in the URL. Each method
 * returns an RxJava 1 Observable of a Response envelope whose type argument is the decoded
 * payload, with Void where only the envelope matters. ApiService holds the implementation from
 * RetrofitHelper and unwraps each envelope with ResponseMapper before UserManager and other
 * callers see it.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.http.response.Response;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.FindPwdUser;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserTime;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit接口声明
 *
 */

public interface HttpApi {

    //发送验证码
    @FormUrlEncoded
    @POST(HttpConst.SY_PHONE_SEND_CODE)
    Observable<Response<Void>> syPhoneSendCode(
            @Field("phone") String phone
    );

    //手机号登录
    @FormUrlEncoded
    @POST(HttpConst.SY_PHONE_LOGIN)
    Observable<Response<User>> syPhoneLogin(
            @Field("phone") String phone,
            @Field("code") String code
    );

    /**
     * Password login: "info" carries whatever identifier the caller passes, and
     * UserManager.loginUser sends the user's login alias here and keeps the returned User.
     */
    @FormUrlEncoded
    @POST(HttpConst.SY_PASSWD_LOGIN)
    Observable<Response<User>> syPasswdLogin(
            @Field("info") String info,
            @Field("password") String password
    );

    /**
     * Token login: user_id is sent as a decimal form value, and UserManager.refreshLogin supplies
     * the id and token kept on a stored User to obtain a fresh User.
     */
    @FormUrlEncoded
    @POST(HttpConst.SY_USER_REF)
    Observable<Response<User>> syUserRef(
            @Field("user_id") int user_id,
            @Field("token") String token
    );

    /**
     * The int goes out as the "time" form field, forwarded unchanged from ApiService.getUserTime,
     * and the reply decodes into UserTime's count, yu and yiwan fields.
     */
    @FormUrlEncoded
    @POST(HttpConst.USER_TIME)
    Observable<Response<UserTime>> userTime(
            @Field("time") int time
    );

    /**
     * Only the envelope is read here; the three arguments become the form fields game_id,
     * device_id and bt, with bt sent as an int.
     */
    @FormUrlEncoded
    @POST(HttpConst.USER_NEW_REAL_BAO)
    Observable<Response<Void>> userNewRealBao(
            @Field("game_id") String game_id,
            @Field("device_id") String device_id,
            @Field("bt") int bt
    );

    /** 重置密码 */
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_EDIT)
    Observable<Response<Void>> resetPassword(
            @Field("info") String info,
            @Field("code") String code,
            @Field("password") String password
    );

    /** 注册激活接口 */
    @FormUrlEncoded
    @POST(HttpConst.SY_REG_ACTIVE)
    public Observable<Response<String>> syRegActive(
            @Field("phone_vercode") String phone_vercode,
            @Field("phone_version") String phone_version,
            @Field("phone_brand") String phone_brand,
            @Field("phone_device") String phone_device,
            @Field("game_id") String game_id,
            @Field("phone_os") int phone_os,
            @Field("phone_osver") String phone_osver,
            @Field("phone_serial") String phone_serial,
            @Field("loc_id") String loc_id,
            @Field("loc_type") String loc_type
    );

    /** 激活接口 */
    @FormUrlEncoded
    @POST(HttpConst.SY_REF_ACTIVE)
    public Observable<Response> syRefActive(
            @Field("id") String id,
            @Field("phone_vercode") String phone_vercode,
            @Field("phone_version") String phone_version,
            @Field("phone_brand") String phone_brand,
            @Field("phone_device") String phone_device,
            @Field("game_id") String game_id,
            @Field("phone_os") int phone_os,
            @Field("phone_osver") String phone_osver,
            @Field("phone_serial") String phone_serial,
            @Field("loc_id") String loc_id,
            @Field("loc_type") String loc_type
    );

    /** 检测是否可绑定平台账号 */
    @GET(HttpConst.CHECK_BIND_CLIENT)
    Observable<Response<Void>> syCheckMitanorBind();

    /** SDK配置信息 */
    @GET(HttpConst.SY_SDK_CONFIG)
    Observable<Response<Config>> sySdkConfig(@Query("game_id") String game_id);

    /**
     * Takes no parameters, unlike sySdkConfig and syUserFloatBallState, which both add game_id as
     * a query parameter.
     */
    @GET(HttpConst.GET_NOTICE_DATA)
    Observable<Response<NoticeInfo>> getNoticeData();

    /** 快速注册接口 */
    @FormUrlEncoded
    @POST(HttpConst.SY_REG_QUICK_REG)
    Observable<Response<User>> syRegQuickReg(
            @Field("password") String password
    );

    /** 用户修改密码 */
    @FormUrlEncoded
    @POST(HttpConst.SY_USER_REPWD)
    Observable<Response<Void>> syUserRepwd(
            @Field("old_password") String old_password,
            @Field("new_password") String new_password
    );

    @FormUrlEncoded
    @POST(HttpConst.SY_REG_USER)
    Observable<Response<User>> syRegUser(
            @Field("user") String user,
            @Field("password") String password
    );

    /** 查找用户信息 */
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_USER)
    Observable<Response<FindPwdUser>> syFindPwdUser(
            @Field("info") String info
    );

    /** 发送重置密码验证码 */
    @FormUrlEncoded
    @POST(HttpConst.SY_FIND_PWD_CODE)
    Observable<Response<Void>> sendResetPwdCode(
            @Field("info") String info
    );

    /** 悬浮球状态接口 */
    @GET(HttpConst.USER_FLOAT_BALL_STATE)
    Observable<Response<FloatBallInfo>> syUserFloatBallState(
            @Query("game_id") String game_id
    );
}
