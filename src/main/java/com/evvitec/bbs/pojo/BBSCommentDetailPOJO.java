/*
 * Holds one comment on a forum thread: post id, text and time, with the author in the same shape
 * as a thread's author.
 */
package com.evvitec.bbs.pojo;

/**
 * 论坛帖子的一条评论
 */
public class BBSCommentDetailPOJO {
    private String pid;
    private String message;
    private String dateline;
    private BBSAuthorPOJO.AuthorInfoBean author_info;

    public String getPid() {
        return pid;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public BBSAuthorPOJO.AuthorInfoBean getAuthor_info() {
        return author_info;
    }
}
