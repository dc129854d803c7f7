/*
 * Holds one activity the user has signed up for: title, image URL, start time and place, all as
 * strings.
 */
package com.evvitec.bbs.pojo;

/**
 * 我报名的活动
 */
public class ActiveJoinPOJO {
    private String title;
    private String attachurl;
    private String starttimefrom;
    private String place;

    public String getTitle() {
        return title;
    }

    public String getAttachurl() {
        return attachurl;
    }

    public String getStarttimefrom() {
        return starttimefrom;
    }

    public String getPlace() {
        return place;
    }
}
