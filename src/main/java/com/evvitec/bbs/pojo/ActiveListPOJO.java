/*
 * Holds the activity list as a list of ListBean items. Each item carries the thread's fid, title,
 * views and last-post time, plus two nested objects: ActivityBean for the event details and
 * AuthorInfoBean for the organiser. All three classes implement Parcelable so they can be put into
 * an Intent. ListBean writes only its own four fields and not the two nested objects, so each
 * nested object has to be passed in its own Parcelable extra.
 */
package com.evvitec.bbs.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动列表：活动帖子、它的活动信息和发起人（活动详情页从Intent里取这三样）
 */
public class ActiveListPOJO {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * After ListBean goes through a Parcel, activity and author_info are null, because
     * writeToParcel does not write them.
     */
    public static class ListBean implements Parcelable {
        private int fid;
        private String title;
        private String views;
        private String lastpost;
        private ActivityBean activity;
        private AuthorInfoBean author_info;

        public int getFid() {
            return fid;
        }

        public String getTitle() {
            return title;
        }

        public String getViews() {
            return views;
        }

        public String getLastpost() {
            return lastpost;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public AuthorInfoBean getAuthor_info() {
            return author_info;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order int, string, string, string must match the constructor below. If the order
            // is changed on one side only, the fields are read into the wrong places.
            dest.writeInt(fid);
            dest.writeString(title);
            dest.writeString(views);
            dest.writeString(lastpost);
        }

        /**
         * This protected constructor is the only one the class declares; it rebuilds an item from
         * a Parcel in the same order it was written.
         */
        protected ListBean(Parcel in) {
            fid = in.readInt();
            title = in.readString();
            views = in.readString();
            lastpost = in.readString();
        }

        /**
         * Android finds this static field by name when it unmarshals a ListBean; without it,
         * reading from a Parcel fails.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * Event details for one activity: thread id, image URL, sign-up count, capacity, start and
         * end times, place and cost. All of them are strings, so any numbers must be parsed before
         * arithmetic.
         */
        public static class ActivityBean implements Parcelable {
            private String tid;
            private String attachurl;
            private String applynumber;
            private String number;
            private String starttimefrom;
            private String starttimeto;
            private String place;
            private String cost;

            public String getTid() {
                return tid;
            }

            public String getAttachurl() {
                return attachurl;
            }

            public String getApplynumber() {
                return applynumber;
            }

            public String getNumber() {
                return number;
            }

            public String getStarttimefrom() {
                return starttimefrom;
            }

            public String getStarttimeto() {
                return starttimeto;
            }

            public String getPlace() {
                return place;
            }

            public String getCost() {
                return cost;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Eight strings are written in a fixed order; the constructor reads them back in
                // the same order.
                dest.writeString(tid);
                dest.writeString(attachurl);
                dest.writeString(applynumber);
                dest.writeString(number);
                dest.writeString(starttimefrom);
                dest.writeString(starttimeto);
                dest.writeString(place);
                dest.writeString(cost);
            }

            protected ActivityBean(Parcel in) {
                tid = in.readString();
                attachurl = in.readString();
                applynumber = in.readString();
                number = in.readString();
                starttimefrom = in.readString();
                starttimeto = in.readString();
                place = in.readString();
                cost = in.readString();
            }

            /**
             * This is needed so the activity details can be read back from an Intent extra on
             * their own.
             */
            public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
                @Override
                public ActivityBean createFromParcel(Parcel in) {
                    return new ActivityBean(in);
                }

                @Override
                public ActivityBean[] newArray(int size) {
                    return new ActivityBean[size];
                }
            };
        }

        /**
         * The organiser's name, avatar URL and description. It is parcelled on its own, separate
         * from ListBean.
         */
        public static class AuthorInfoBean implements Parcelable {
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order name, avatar, desc must match the constructor.
                dest.writeString(name);
                dest.writeString(avatar);
                dest.writeString(desc);
            }

            protected AuthorInfoBean(Parcel in) {
                name = in.readString();
                avatar = in.readString();
                desc = in.readString();
            }

            public static final Creator<AuthorInfoBean> CREATOR = new Creator<AuthorInfoBean>() {
                @Override
                public AuthorInfoBean createFromParcel(Parcel in) {
                    return new AuthorInfoBean(in);
                }

                @Override
                public AuthorInfoBean[] newArray(int size) {
                    return new AuthorInfoBean[size];
                }
            };
        }
    }
}
