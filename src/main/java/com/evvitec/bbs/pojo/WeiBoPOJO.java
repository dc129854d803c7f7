/*
 * Holds the fields of one post record behind plain getters and setters. Every accessor reads or
 * writes its field directly, with no copying, validation or conversion.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

public class WeiBoPOJO {
    // 微博专家相关
    private long wb_uid;
    private String logo;
    /**
     * The post ids are strings while wb_uid is a long, so comparing the two kinds of id needs a
     * conversion.
     */
    private String wb_id;
    private String wb_mid;
    private String nickname;
    /**
     * Stored as a 32-bit int, so it cannot hold any value above Integer.MAX_VALUE.
     */
    private int wb_time;
    private String content;
    private String from_user;
    /**
     * An int rather than a boolean, so callers test it against numeric values.
     */
    private int is_repost;
    private String repost_content;
    private String scheme;
    /**
     * Stays null until setImg or a deserializer assigns it, so callers should expect null as well
     * as an empty list.
     */
    private List<String> img;

    public long getWb_uid() {
        return wb_uid;
    }

    public void setWb_uid(long wb_uid) {
        this.wb_uid = wb_uid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWb_id() {
        return wb_id;
    }

    public void setWb_id(String wb_id) {
        this.wb_id = wb_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getWb_time() {
        return wb_time;
    }

    public void setWb_time(int wb_time) {
        this.wb_time = wb_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public int getIs_repost() {
        return is_repost;
    }

    public void setIs_repost(int is_repost) {
        this.is_repost = is_repost;
    }

    public String getRepost_content() {
        return repost_content;
    }

    public void setRepost_content(String repost_content) {
        this.repost_content = repost_content;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getWb_mid() {
        return wb_mid;
    }

    public void setWb_mid(String wb_mid) {
        this.wb_mid = wb_mid;
    }

    /**
     * Returns the stored list itself, so edits made through it show up in this object.
     */
    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
