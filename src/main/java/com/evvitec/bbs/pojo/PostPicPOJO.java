/*
 * Gson model of a reply with code, msg and a nested data object; each field maps to the JSON key
 * named in its SerializedName.
 */
package com.evvitec.bbs.pojo;

import com.google.gson.annotations.SerializedName;

public class PostPicPOJO {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public DataBean data;

    /**
     * Static nested, so Gson can build it without an outer PostPicPOJO instance; data stays null
     * when the reply has no data key.
     */
    public static class DataBean {
        @SerializedName("aid")
        public String aid;
        @SerializedName("url")
        public String url;
        @SerializedName("path")
        public String path;
        @SerializedName("filename")
        public String filename;
    }
}
