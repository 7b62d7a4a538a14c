/*
 * Serializable, mutable model for one row of a comment list. The Type tag lets a single list mix
 * real comments with a description header and a load-more row. Every setter returns this, so a row
 * can be built in one chained expression, such as new CommentObj().setId(5).setUserName(name).
 */
package com.belsavik.telecom.zawajcom.comments_base;

import java.io.Serializable;

public class CommentObj implements Serializable {

    /**
     * These are the kinds of row that can share one list. Only COMMENT rows are expected to fill
     * the user and text fields.
     */
    public enum Type {
        COMMENT,
        DESCRIPTION_HEADER,
        LOAD_MORE
    }

    /**
     * The default is COMMENT, so an object built without calling setType is treated as a plain
     * comment.
     */
    private Type type = Type.COMMENT;

    public Type getType() {
        return type;
    }

    public CommentObj setType(Type type) {
        this.type = type;
        return this;
    }

    private int id;
    private String userName;
    private String userImage;
    private String commentTxt;
    private String createdDate;
    /**
     * This is a plain flag with no logic in this class. Its getter is isLoading() and its setter
     * is setLoading().
     */
    private boolean isLoading;

    public int getId() {
        return id;
    }

    public CommentObj setId(int id) {
        this.id = id;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public CommentObj setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserImage() {
        return userImage;
    }

    public CommentObj setUserImage(String userImage) {
        this.userImage = userImage;
        return this;
    }

    public String getCommentTxt() {
        return commentTxt;
    }

    public CommentObj setCommentTxt(String commentTxt) {
        this.commentTxt = commentTxt;
        return this;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public CommentObj setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public CommentObj setLoading(boolean loading) {
        isLoading = loading;
        return this;
    }
}
