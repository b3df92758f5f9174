package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * 消费记录
 */
public class ConsumeBean implements Serializable {


    /**
     * Consumption record with float amounts, unlike Consume2Bean.
     */
    public long id;
    public long uid;
    public long proUid;
    public float money;
    public float totalPrice;
    public float price;
    public int balance;
    public int returnMark;
    public String createtime;//消费时间
    public int consumeType;//消费类型
    public int model;
    public String orderNo;//编号
    public String proName;
    public int proNum;//付款数量
    public String proNickName;//主播名称
    public long conUid;
    public String conNickName;

    /**
     * 0 VIP服务  1 点播服务-课程  3 购买人气值  2 赠送礼物 4 分教分享 \r\n5 分教购买 6 充值  7 提现  8分享之家 9 余额提现 \r\n
     */
    public int type;
}
