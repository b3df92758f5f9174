/*
 * Serializable trial course entry: the media link, preview image, teacher name, order and play
 * count.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class TryCourseBean implements Serializable {

    public long id;
    public long uid;
    public String mediaUrl; // 视频链接
    public String imgPath; //  视频预览图
    public String teacherName; //老师名称
    public int trySort; //试课顺序
    public int tryCount; //试课播放次数
    /**
     * status is a String, so code checking it must compare text, e.g. "1".equals(status), not an
     * int.
     */
    public String status; //状态：0-正常，1-推荐
    public String createtime;
    public int labelId; // 学习目的
    public int levelId; //学习目等级

}
