/*
 * Holds a user's uid and username; username has no setter, so only field-level JSON mapping such
 * as Gson fills it.
 */
package com.evvitec.bbs.pojo;

public class UserPhonePOJO {
    private String uid;
    private String username;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }
}
