/*
 * Holds an integer uid and a URL string.
 */
package com.ixvinex.douyingyin.model;

public class CommentTeacherBean {

    public int uid;
    public String url;
}
