/*
 * Holds third-party login data in one process-wide instance, created when the class loads and
 * returned by getINSTANCE. Every setter changes that shared object, so a value stays until it is
 * overwritten. A later login that does not set a field still shows the earlier value.
 */
package com.evvitec.bbs.pojo;

/**
 * 第三方登录拿到的用户信息，登录页填写，绑定页读取
 */
public class ThirdLoginDataPOJO {
    /**
     * The class has no private constructor, so new ThirdLoginDataPOJO() makes a separate object
     * that does not share state with this one.
     */
    private static final ThirdLoginDataPOJO INSTANCE = new ThirdLoginDataPOJO();

    private String uid;
    private String unionid;
    private String name;
    private String iconUrl;
    /**
     * type is a string that records which login provider the data came from.
     */
    private String type;

    public static ThirdLoginDataPOJO getINSTANCE() {
        return INSTANCE;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
