/*
 * Holds the detail of a forum thread: id, title, content, last-post time, views, reply count and
 * favourite id. It also holds the author as AuthorInfoBean and the board as CategoryBean.
 * BBSCommentDetailPOJO reuses AuthorInfoBean for comment authors.
 */
package com.evvitec.bbs.pojo;

/**
 * 论坛帖子详情：帖子、作者、版块和收藏id
 */
public class BBSAuthorPOJO {
    private int id;
    private String title;
    private String content;
    private String lastpost;
    /**
     * views is an int here, while replies is a string, so the two counts need different handling
     * when shown.
     */
    private int views;
    private String replies;
    /**
     * As a primitive, this holds 0 whenever it was never set.
     */
    private int favid;
    private AuthorInfoBean author_info;
    private CategoryBean category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLastpost() {
        return lastpost;
    }

    public int getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public int getFavid() {
        return favid;
    }

    public AuthorInfoBean getAuthor_info() {
        return author_info;
    }

    public CategoryBean getCategory() {
        return category;
    }

    /**
     * Author fields are all strings, including the id.
     */
    public static class AuthorInfoBean {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * The board the thread belongs to, by id and name.
     */
    public static class CategoryBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
