/*
 * Serializable banner record with the same fields as AdvertBean: id, image path, timer, title,
 * URL, priority, index flag and state.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class BannerBean implements Serializable {


    public int id;
    public String imgpath;
    public String timer;
    public String title;
    public String url;
    public int priority;
    public int isindex;
    public int state;
}
