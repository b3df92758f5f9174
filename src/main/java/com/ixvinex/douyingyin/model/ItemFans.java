/*
 * Fan row with nickname, image path, fid, ftime string and st flag.
 */
package com.ixvinex.douyingyin.model;

public class ItemFans {

    public String nickname;
    public String imgPath;
    public long fid;
    public String ftime;
    public int st;//是否喜欢0：不喜欢，1：喜欢
}
