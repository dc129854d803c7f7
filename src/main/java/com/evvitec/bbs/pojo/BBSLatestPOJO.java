/*
 * Holds a page of forum threads. Each item has a thread id, subject, author name and last-post
 * time. Its view and reply counts are strings, so callers parse them before any arithmetic.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 论坛帖子列表
 */
public class BBSLatestPOJO {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * tid is the value used to identify the thread.
         */
        private String tid;
        private String subject;
        private String author;
        private String lastpost;
        private String views;
        private String replies;

        public String getTid() {
            return tid;
        }

        public String getSubject() {
            return subject;
        }

        public String getAuthor() {
            return author;
        }

        public String getLastpost() {
            return lastpost;
        }

        public String getViews() {
            return views;
        }

        public String getReplies() {
            return replies;
        }
    }
}
