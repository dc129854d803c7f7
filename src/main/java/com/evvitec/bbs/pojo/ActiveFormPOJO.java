/*
 * Holds the sign-up form of an activity: the fields to fill in and the current user's sign-up
 * status as a string.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 活动的报名表单：要填的项，和当前用户的报名状态
 */
public class ActiveFormPOJO {
    private List<FieldBean> field;
    private String apply_status;

    public List<FieldBean> getField() {
        return field;
    }

    public String getApply_status() {
        return apply_status;
    }

    public static class FieldBean {
        /**
         * The key names the form field; the title is the label shown for it.
         */
        private String key;
        private String title;

        public FieldBean(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
