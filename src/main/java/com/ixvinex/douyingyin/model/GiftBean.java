/*
 * Serializable gift record. It combines count, value and gift details (ids, type, names, image and
 * GIF paths, status) with sender uid, name and image strings.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class GiftBean implements Serializable {
    private static final long serialVersionUID = 4165092931511369798L;

    public int uid;
    public int giftCount;
    public int value;
    public int mid;
    public String createtime;
    public String img_url;
    public String name;


    public int gid;
    public int gType;
    public String gifImgPath;
    public String gimgPath;
    public String gif_url;
    public int status;
    public int suid;
    public String sname;
    public String senderImgPath;
    public String senderImgThird;

    public String giftName;

    /**
     * key, imgUrl and exchange_value repeat fields of ConsumableBean with the same names.
     */
    public int key;
    public String imgUrl;//图片完整地址
    public int exchange_value;


}
