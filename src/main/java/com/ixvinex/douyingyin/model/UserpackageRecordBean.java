/*
 * Serializable data holder for one package record bought by a user. It has only public fields,
 * which are set and read directly, and it holds no logic or checks.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * Description:    个人套餐信息
 */
public class UserpackageRecordBean implements Serializable {

    public String createtime;
    public long id;
    public long labelId;
    public String labelName;
    public int lastClazz;
    public long levelId;
    public String levelName;
    public int model;
    public String orderNo;
    public float price;
    public long servicerId;
    public String servicerName;
    public int status;
    public int type;//套餐类型(1:普通，2:私聊，3:赛课)
    public long uid;
}
