/*
 * Holds SDK configuration decoded by Gson, which maps the keys mitanor_url and reg_protocal onto
 * these fields; the nested Url type carries name, url and target strings.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * SDK配置信息
 *
 */
public class Config  implements Serializable {

    @SerializedName("mitanor_url")
    public String mitanorUrl;

    @SerializedName("reg_protocal")
    public Url regProtocal;

    /**
     * {@link Config#regProtocal}
     */
    public class Url {
        public String name;
        public String url;
        public String target;
    }

    @Override
    public String toString() {
        return "Config{" +
                ", mitanorUrl='" + mitanorUrl + '\'' +
                ", regProtoal=" + regProtocal +
                '}';
    }
}
