/*
 * Serializable record of an anchor service listing. It carries ids, label fields and counters
 * (fav, share, comment, praise, num), picture paths with width and height, and a float price with
 * a unit code. It also holds begin and end times and the chosen level-label ids.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

public class AnchorServiceBean implements Serializable {


    public long id;
    public long uid;

    public String labelDesc;//标签名 显示（显示还是隐藏）
    public List<String> productLabelLevelName;//级别标签名 直播并发数的值 、直播环境与设备的值等
    public String productLabelName;//级别标签名 直播并发数名称 、直播环境与设备的名称等
    public int label;
    public long fuid;
    public int fav;
    public int state;
    public int anchorStatus;
    public String picture;
    public String targetPath;
    public int model;
    /**
     * Stored as a float and paired with the integer unit code on the next line.
     */
    public float price;
    public int unit;
    public long puid;
    public long mid;
    public int share;
    public String remark;
    public int mwidth;
    public String url;
    public int anchorLevel;
    public int mheight;
    public int verify;
    public String atitle;
    public int comment;
    public int num;
    public int praise;
    public int type;
    public int weight;
    public int aid;
    public String title;
    public String createtime;
    public String userImg;
    public String nickname;
    public String target;
    public String picturePath;
    /**
     * beginTime and endTime are longs, whereas createtime is kept as a String.
     */
    public long beginTime;
    public long endTime;

    public int productLabelParentLevelId;//所选级别标签对应的 父级级别标签Id 直播并发数key 、直播环境与设备key 等
    /**
     * Kept as a String, while the neighbouring parent level id and label id are ints.
     */
    public String productLabelLevelId;//所选级别标签 单个Id 值 所有键值对
    public int productLabelId;//标签Id

    public int orderNum;
}
