/*
 * Lazily builds one Retrofit HttpApi that the whole SDK shares. Its OkHttp client adds user_id and
 * token headers from UserManager's current user, read when each request is sent. Requests made
 * before login therefore carry neither header, and later ones follow whoever is logged in.
 * Responses are parsed with Gson and returned as RxJava observables.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit接口，每个请求带上当前用户的 user_id 和 token
 */
public class RetrofitHelper {

    /**
     * volatile, so the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile RetrofitHelper instance;
    private final HttpApi server;

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // Read per request rather than when the client is built, so a later login or
                // logout is picked up.
                User user = UserManager.getInstance().mUser;
                if (user != null) {
                    builder.header("user_id", String.valueOf(user.userId));
                    // A user with no token still sends user_id.
                    if (user.token != null) builder.header("token", user.token);
                }
                return chain.proceed(builder.build());
            }
        }).build();
        // The mitanor.sdk.host system property overrides the default host. A trailing slash is
        // appended when missing, because Retrofit rejects a base URL that does not end in one.
        String host = System.getProperty("mitanor.sdk.host", HttpConst.HOST_NAME);
        server = new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null)
                    instance = new RetrofitHelper();
            }
        }
        return instance;
    }

    public HttpApi getServer() {
        return server;
    }
}
