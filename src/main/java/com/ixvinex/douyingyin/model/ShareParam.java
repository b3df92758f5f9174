/*
 * Two process-wide static strings, both starting empty, shared by every caller that reads or
 * writes them.
 */
package com.ixvinex.douyingyin.model;

public class ShareParam {

    public static String appid = "";

    public static String shareUid = "";

}
