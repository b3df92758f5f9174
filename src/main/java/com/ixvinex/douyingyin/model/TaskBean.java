package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A task reward in diamonds; status 0 is unfinished.
 */
public class TaskBean implements Serializable {


    /**
     * remark : 发布视频数
     * diamond : 10.0
     * name : 发布视频任务
     * id : 2
     * type : 2
     * status : 0
     */

    public String remark;
    public double diamond;
    public String name;
    public int id;
    public int type; // 1--成长任务 2--每日任务 3--领舞任务
    public int status; //未完成、1未领取、2已领取、
}
