/*
 * Serializable order record with public fields only. Its fields are grouped by type value, as the
 * inline comments mark them. Each group carries its own state field: state, proState and conState.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public String createtime;
    public int state;
    /**
     * totalPrice and price are float, while time and proNum are double, so arithmetic mixing them
     * is widened to double.
     */
    public float totalPrice;
    public String proNickName;
    public int productId;
    public int model;
    public String proRemark;
    public String proImgUrl;
    public String conImgUrl;
    public int type;
    public String roomType;

    public String conNickName;
    public int unit;
    public double time;
    public int label;
    public float price;
    public String proName;
    public String roomName;
    public double proNum;
    public long id;

    public int comment;

    public int proComment;

    public int conComment;

    public String orderNo;

    //type 1 -- 导游

    public long conUid; //导游
    public String conImg;

    //type 2 -- 产品

    public int proState; //产品 0--待付款 、20--待发货、30--已发货、40--已取货
    public String proImg;

    public long proUid;

    public String edittime;

    //type 3 -- 学习订单 2-个人课程

    public int returnMark;
    public int conState;

}
