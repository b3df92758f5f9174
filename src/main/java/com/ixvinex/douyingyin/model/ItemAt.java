/*
 * Record of an author and content with target and picture fields; comment holds a nested ItemAt,
 * so entries can form a chain.
 */
package com.ixvinex.douyingyin.model;

public class ItemAt {
    public String nickname;
    public String source;
    public String callUid;
    public String callNikeName;
    public ItemAt comment;
    public long id;
    public long cuid;
    public String content;
    public String userImg;
    public long muid;
    public long mid;
    /**
     * Boxed Long, so unlike the primitive ids it can be null.
     */
    public Long puid;
    public int type;
    public String createtime;
    public int status;
    public int praiseCount;
    public String picturePath;//图片完整地址
    public String targetPath;
    public String picture;
}
