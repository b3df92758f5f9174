package com.ixvinex.douyingyin.model;

/**
 * A praise record linking the praising user (puid) to a media item (mid) and its owner (uid).
 */
public class ItemPraise {

    /**
     * mid : 131
     * pNickname : 5
     * praise : 0
     * puserImg :
     * id : 1142
     * title : 1
     * comment : 0
     * share : 0
     * uid : 1
     * picturePath : media/1524127090943
     * userImg : img/gift_40.png
     * targetPath : media/1524127104299
     * puid : 1
     * nickname : 5
     * praiseTime : 2018-04-09 18:27:14
     * type : 0
     * status : 0
     * imgPath :
     */

    public long mid;
    public String pNickname;
    public int praise;
    public String puserImg;
    public long id;
    public String title;
    public int comment;
    public int share;
    public long uid;
    public String picturePath;
    public String userImg;
    public String targetPath;
    public long puid;
    public String nickname;
    public String praiseTime;
    public int type;
    public int status;
    public String imgPath;
}
