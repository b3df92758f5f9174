/*
 * Serializable record for one feed item with public fields and no logic. It combines media fields
 * (size, author, counts, paths) with advert, location, link and product fields. A field left empty
 * in a response keeps Java's default of 0, 0.0 or null.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ItemVideo implements Serializable {

    public String remark;
    public String label;
    public String atitle; //广告标题
    public String adstype;  //广告类型
    public int weight;
    public int aid;
    public long beginTime;
    public long endTime;
    /**
     * Stored as float, so only about seven significant digits survive, which limits coordinate
     * precision.
     */
    public float longitude;
    public float latitude;
    public String address;

    public String url;
    public String city;

    public String jump_url; //跳转链接的地址，如果为空则不会有跳转
    public String download; // 直接下载链接地址，如果为空则不会有下载

    public int productLabelId; //商品标签
    public String mediaShopUrl; //商品地址

    /**
     * id : 7
     * mwidth : 720
     * title : 收到法规
     * mid : 3
     * userImg : /files/1
     * type : 0
     * pNickname :
     * praise : 0
     * comment : 0
     * share : 0
     * uid : 1
     * verify : 0
     * picturePath : /files/1
     * targetPath : /files/1
     * mheight : 1280
     */

    public long id;
    /**
     * mwidth and mheight hold the frame size; the sample's 720 and 1280 give a 9:16 portrait
     * ratio.
     */
    public int mwidth;
    public String nickname;
    public String title;
    public long mid;
    public String userImg;
    public int type;
    public String pNickname;
    public int praise;
    public int comment;
    public int share;
    public long uid;
    public long puid;
    /**
     * verfity and verify are two separate int fields, so a value written to one is not seen
     * through the other.
     */
    public int verfity;
    public String picturePath;
    public String targetPath;
    public int mheight;
    public long fuid;

    public int verify;

}
