/*
 * Holds the navigation data for the main tabs. Coins and exchanges are key/name pairs, and news
 * categories are id/name pairs. Forum boards come with their sub-boards, and activity types and
 * cities are key/name pairs. BbsBean and its SubBean implement Parcelable, so a board can travel
 * in an Intent together with its sub-boards. ActivityTypeBean and ActivityCityBean add no fields
 * to KeyBean and only give the two lists their own types.
 */
package com.evvitec.bbs.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 导航栏：首页的币种和交易所、资讯分类、论坛版块、活动类型和城市
 */
public class MainTabPOJO {
    private List<KeyBean> coins;
    private List<KeyBean> exchanges;
    private List<NewsBean> news;
    private List<BbsBean> bbs;
    private List<ActivityTypeBean> activity_type;
    private List<ActivityCityBean> activity_city;

    public List<KeyBean> getCoins() {
        return coins;
    }

    public List<KeyBean> getExchanges() {
        return exchanges;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public List<BbsBean> getBbs() {
        return bbs;
    }

    public List<ActivityTypeBean> getActivity_type() {
        return activity_type;
    }

    public List<ActivityCityBean> getActivity_city() {
        return activity_city;
    }

    /**
     * key is the value sent back to the server, and name is the text shown.
     */
    public static class KeyBean {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * News categories use an int id instead of a string key.
     */
    public static class NewsBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A forum board with its sub-boards. It is parcelled in full, so the sub list survives the
     * trip through an Intent.
     */
    public static class BbsBean implements Parcelable {
        private int id;
        private String name;
        private String fullName;
        private List<SubBean> sub;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return fullName;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * A sub-board has the same id, name and fullName fields as its parent but no deeper list,
         * so the tree stops at two levels.
         */
        public static class SubBean implements Parcelable {
            private int id;
            private String name;
            private String fullName;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFullName() {
                return fullName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order int, string, string must match the constructor below.
                dest.writeInt(id);
                dest.writeString(name);
                dest.writeString(fullName);
            }

            protected SubBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
                fullName = in.readString();
            }

            /**
             * createTypedArrayList in BbsBean uses this creator to rebuild each sub-board.
             */
            public static final Creator<SubBean> CREATOR = new Creator<SubBean>() {
                @Override
                public SubBean createFromParcel(Parcel in) {
                    return new SubBean(in);
                }

                @Override
                public SubBean[] newArray(int size) {
                    return new SubBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(fullName);
            // The sub list goes last. A null list is written as length -1, and
            // createTypedArrayList reads that back as null, so null and empty stay different.
            dest.writeTypedList(sub);
        }

        /**
         * This reads in exactly the order writeToParcel wrote.
         */
        protected BbsBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            fullName = in.readString();
            sub = in.createTypedArrayList(SubBean.CREATOR);
        }

        public static final Creator<BbsBean> CREATOR = new Creator<BbsBean>() {
            @Override
            public BbsBean createFromParcel(Parcel in) {
                return new BbsBean(in);
            }

            @Override
            public BbsBean[] newArray(int size) {
                return new BbsBean[size];
            }
        };
    }

    /**
     * This is KeyBean with no extra fields; a separate type just for the activity type list.
     */
    public static class ActivityTypeBean extends KeyBean {
    }

    public static class ActivityCityBean extends KeyBean {
    }
}
