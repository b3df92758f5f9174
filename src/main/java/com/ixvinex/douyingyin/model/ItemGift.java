/*
 * Plain record of a gift entry with public fields and no logic. Unset numbers stay 0 and unset
 * strings stay null.
 */
package com.ixvinex.douyingyin.model;

public class ItemGift {

    /**
     * gimgPath : img/gift_40.png
     * uid : 1
     * gname : 脓包
     * gid : 17
     * senderImg :
     * giftName : 脓包
     * id : 43
     * senderImgPath :
     * createTime : 2018-03-09 20:07:47
     */

    public String gimgPath;
    /**
     * uid and suid are separate ids; suid is grouped with sname and the sender image fields.
     */
    public long uid;
    public String gname;
    public long gid;
    public String senderImg;
    public String giftName;
    public long id;
    public String senderImgPath;
    public String createTime;
    public String senderImgThird;
    public String sname;
    public long suid;
    public long diamond;

    public int giftCount;

    public int integral;
    public int status;
    public int type;



}
