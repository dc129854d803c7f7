/*
 * Holds a page of news items and, on an author page, that author's profile and counts. Each
 * ListBean tells a multi-type list adapter which layout to use through getItemType. It also
 * carries a selected flag that only the client sets. It keeps both a single image and a list of
 * images, and the list decides the layout type.
 */
package com.evvitec.bbs.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 资讯列表（作者页还带作者信息）
 */
public class InforPOJO {
    private List<ListBean> list;
    private AuthorInfoBean author_info;

    public List<ListBean> getList() {
        return list;
    }

    public AuthorInfoBean getAuthor_info() {
        return author_info;
    }

    /**
     * MultiItemEntity comes from the BaseRecyclerViewAdapterHelper library; its adapter calls
     * getItemType to pick the view for each row.
     */
    public static class ListBean implements MultiItemEntity {
        private String id;
        private String title;
        private String post_date;
        private String post_date_format;
        private String views;
        private String replies;
        private String image;
        private List<String> images;
        private AuthorInfoBean author_info;
        /**
         * This is only client-side state, changed through setSelected; it starts false.
         */
        private boolean selected;

        /**
         * 三张图的是三图条目(1)，其余是普通条目(2)
         */
        @Override
        public int getItemType() {
            // For example, 5 images give 1, and 2 images give 2. A null list also gives 2, so an
            // item with no images list still gets the normal layout.
            return images != null && images.size() >= 3 ? 1 : 2;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getPost_date_format() {
            return post_date_format;
        }

        public String getViews() {
            return views;
        }

        public String getReplies() {
            return replies;
        }

        public String getImage() {
            return image;
        }

        public List<String> getImages() {
            return images;
        }

        public AuthorInfoBean getAuthor_info() {
            return author_info;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Profile of the author, with the post, comment and support counts as ints; each defaults to 0
     * when unset.
     */
    public static class AuthorInfoBean {
        private String name;
        private String avatar;
        private String desc;
        private int post_count;
        private int comment_count;
        private int support_count;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDesc() {
            return desc;
        }

        public int getPost_count() {
            return post_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getSupport_count() {
            return support_count;
        }
    }
}
