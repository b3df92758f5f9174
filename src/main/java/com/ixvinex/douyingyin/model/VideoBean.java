/*
 * Serializable holder for one video or course entry. It has only public fields and no methods, so
 * callers set and read every value directly and must do their own checks.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * 类描述：视频信息
 */
public class VideoBean implements Serializable {

    public String backgroundImg;
    public String courseName;
    public long duration;
    public long id;
    public String orderNo;
    public String rid;
    public long startTime;
    public String sid;
    public int status;
    public int view;
    /*创建的时候服务器返回*/
    public String playBackUrl;
    public String resourceId;
    public String uuid;

    /**
     * Label and level each come twice, as a description text and as a numeric id; nothing in this
     * class keeps the two in step.
     */
    public String labelDesc;
    public String levelDesc;
    public int levelId;
    public int labelId;

    public int clazzNo;
    public String clazzTitle;
    public String proImgPath;
    public String proNickname;
    public int proUid;
    public int recommend;
    /**
     * 2: 互动台
     * 1:录播开课直播
     * 3:录播开课直播
     * 4: 非官方直播
     * <p>
     * 1：视频课程，0：文档课程
     */
    public int type;
    /**
     * 1:录播 2:直播
     */
    public int courseContentType;

    /**
     * 1:非收费 2：收费
     */
    public int courseType;


}
