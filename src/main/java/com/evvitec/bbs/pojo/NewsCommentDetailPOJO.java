/*
 * Holds the comments on a news item, two levels deep. A ListBean is a top-level comment with an
 * int id, author, text, date, user info and a child list of replies. A ChildBean reply has no id
 * and no child list of its own, so the nesting stops there. Both levels share UserInfoBean for the
 * commenter's name and avatar.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 资讯的评论，每条评论下是它的回复
 */
public class NewsCommentDetailPOJO {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Only top-level comments carry an id, so replies can only be linked to their parent
         * through this value.
         */
        private int comment_ID;
        private String comment_author;
        private String comment_content;
        private String comment_date;
        private UserInfoBean user_info;
        /**
         * Replies to this comment; this may be empty or null when there are none.
         */
        private List<ChildBean> child;

        public int getComment_ID() {
            return comment_ID;
        }

        public String getComment_author() {
            return comment_author;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getComment_date() {
            return comment_date;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String comment_author;
            private String comment_content;
            private String comment_date;
            private UserInfoBean user_info;

            public String getComment_author() {
                return comment_author;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getComment_date() {
                return comment_date;
            }

            public UserInfoBean getUser_info() {
                return user_info;
            }
        }
    }

    /**
     * Shared by comments and replies for the name and avatar shown next to each.
     */
    public static class UserInfoBean {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
