/*
 * Gson model of third-party login details: email, username, uid and type, each mapped to the JSON
 * key in its SerializedName.
 */
package com.evvitec.bbs.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录请求信息
 */

public class ThirdLoginPOJO {
    @SerializedName("email")
    public String email;
    @SerializedName("username")
    public String username;
    @SerializedName("uid")
    public String uid;
    @SerializedName("type")
    public String type;
    
}
