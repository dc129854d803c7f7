/*
 * Holds one news item's detail: id, title, content, reply count, post name and author profile. Its
 * AuthorInfoBean has the same fields as the one in ActiveListPOJO but is a separate type.
 */
package com.evvitec.bbs.pojo;

/**
 * 一篇资讯的内容
 */
public class NewsDetailPOJO {
    private int id;
    private String title;
    private String content;
    /**
     * The reply count is a string, unlike the int id.
     */
    private String replies;
    private String postName;
    private AuthorInfoBean author_info;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReplies() {
        return replies;
    }

    public String getPostName() {
        return postName;
    }

    public AuthorInfoBean getAuthor_info() {
        return author_info;
    }

    /**
     * Author name, avatar URL and short description.
     */
    public static class AuthorInfoBean {
        private String name;
        private String avatar;
        private String desc;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDesc() {
            return desc;
        }
    }
}
