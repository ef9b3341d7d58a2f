/*
 * Holds the string constants for the SDK's network layer: an API host, an H5 host with page
 * addresses built from it, an API version string, and the endpoint paths that HttpApi uses in its
 * Retrofit annotations. Interface fields are implicitly public static final, and these are
 * compile-time constants, which Java requires for annotation values.
 */
package com.mitanor.sdk.http;

/**
 * 包含接口API定义的常量
 *
 */

public interface HttpConst {

    String HOST_NAME = "https://s-sdk.gamesdk.example/"; //sdk线上地址

    String H5_HOST_MAIN = "https://h5.gamesdk.example/";
    /**
     * Page addresses come in pairs: the plain name uses the bfsdk path segment and the _H name the
     * bfsdh segment, with the same page and query string.
     */
    String BF_REAL_NAME_URL = H5_HOST_MAIN+"bfsdk/1.0/realname?title=0"; //非强制实名认证地址
    String BF_REAL_NAME_URL_H = H5_HOST_MAIN+"bfsdh/1.0/realname?title=0"; //H5横版非强制实名认证地址
    String BF_MANDATORY_REAL_NAME_URL = H5_HOST_MAIN+"bfsdk/1.0/realname2?title=0&btn=1"; //强制实名认证地址
    String BF_MANDATORY_REAL_NAME_URL_H = H5_HOST_MAIN+"bfsdh/1.0/realname2?title=0&btn=1"; //H5横版强制实名认证地址
    String BF_PAY_URL = H5_HOST_MAIN+"bfsdk/1.0/pay"; //支付界面
    String BF_PAY_URL_H = H5_HOST_MAIN+"bfsdh/1.0/pay"; //H5横版支付界面
    String BF_H5_HOME_URL = H5_HOST_MAIN+"bfsdk/1.0/index"; //首页竖屏
    String BF_H5_HOME_URL_H = H5_HOST_MAIN+"bfsdh/1.0/index"; //首页横屏

    String BF_H5_CHILD_LIST_URL = H5_HOST_MAIN+"bfsdk/1.0/child-list"; //防沉迷首页竖屏
    String BF_H5_CHILD_LIST_URL_H = H5_HOST_MAIN+"bfsdh/1.0/child-list"; //防沉迷首页横屏

    String BF_PRIVACY = H5_HOST_MAIN+"/agreement/privacy.html"; //隐私说明
    String BF_REG = H5_HOST_MAIN+"/agreement/reg.html"; //注册说明

    //API版本号
    String API_VERSION_CODE = "1.2";

    /**
     * Each endpoint path starts with "/", so Retrofit resolves it from the root of whatever base
     * URL it is given rather than appending it to a base path.
     */
    String SY_PHONE_SEND_CODE = "/auth/send_code.api"; //发送验证码
    String SY_PHONE_LOGIN = "/auth/login_phone.api"; //手机号登录
    String SY_PASSWD_LOGIN = "/auth/passwd_login.api"; //账号密码登录
    String SY_USER_REF = "/auth/ref_login.api"; //刷新登录
    String USER_TIME = "/user/time.api";
    String USER_NEW_REAL_BAO = "/user/new_real_bao.api";
    String SY_FIND_PWD_USER = "/passwd/find.api"; //重置密码查询用户信息
    String SY_FIND_PWD_CODE = "/passwd/send_code.api"; //发送重置密码验证码
    String SY_FIND_PWD_EDIT = "/passwd/edit.api"; //重置密码

    String SY_REG_ACTIVE = "/auth/reg_active.api"; //注册激活
    String SY_REF_ACTIVE = "/auth/ref_active.api"; //激活
    String CHECK_BIND_CLIENT = "/mitanor/check_bind_user.api"; //检测是否能绑定平台账号
    String SY_SDK_CONFIG = "/config.api"; //SDK配置信息
    String GET_NOTICE_DATA = "/notice.api"; //获取公告数据
    String SY_REG_QUICK_REG = "/auth/reg_guest.api"; //快速注册
    String SY_USER_REPWD = "/user/edit_passwd.api"; //使用旧密码更新密码

    String SY_REG_USER = "/reg/user.api";

    String USER_FLOAT_BALL_STATE = "/user/state.api"; //悬浮球状态接口
}
