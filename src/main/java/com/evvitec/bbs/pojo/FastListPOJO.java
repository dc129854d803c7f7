/*
 * Holds the 7x24 flash news list. Each item has a post date, title and content. It also has the
 * source, with a name and an icon URL, and the author's display name. SourceBean and
 * AuthorInfoBean are top-level nested classes of this file, so the data stays two levels deep.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 7x24快讯列表
 */
public class FastListPOJO {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String post_date;
        private String title;
        private String content;
        /**
         * The source's ico field holds its icon, shown next to the name.
         */
        private SourceBean source;
        private AuthorInfoBean author_info;

        public String getPost_date() {
            return post_date;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public SourceBean getSource() {
            return source;
        }

        public AuthorInfoBean getAuthor_info() {
            return author_info;
        }
    }

    public static class SourceBean {
        private String name;
        private String ico;

        public String getName() {
            return name;
        }

        public String getIco() {
            return ico;
        }
    }

    /**
     * Only the display name of the author is kept.
     */
    public static class AuthorInfoBean {
        private String display_name;

        public String getDisplay_name() {
            return display_name;
        }
    }
}
