/*
 * Plain holder for an advert: title, image path, link URL, state, priority, timer string and index
 * flag.
 */
package com.ixvinex.douyingyin.model;

public class AdvertBean {


    public int id;
    public String title;
    public String imgpath;
    public String url;
    public int state;
    public int priority;
    public String timer;
    public int isindex;
}
