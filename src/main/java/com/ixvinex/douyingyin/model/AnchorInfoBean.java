/*
 * Plain holder for an anchor's uid, rtpmAdress string, status, nickname, image path and view
 * count.
 */
package com.ixvinex.douyingyin.model;

public class AnchorInfoBean {

    public int uid;
    public String rtpmAdress;
    public int status;
    public String nickname;
    public String imgPath;
    public int viewNum;

}
