/*
 * Read-only holder for a login answer: a token, a numeric uid, the latest version, a url and a
 * force-update flag. It has no setters, so JSON mapping fills the fields.
 */
package com.evvitec.bbs.pojo;

public class UserToken {
    private String token;
    private int uid;
    private String last_version;
    private String url;
    private boolean force_update;

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public String getLast_version() {
        return last_version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce_update() {
        return force_update;
    }
}
