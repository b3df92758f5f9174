package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A comment on an order with star rating and quick-comment text.
 */
public class OrderCommentBean implements Serializable {


    /**
     * imgPath : img/default_anchor_head.png
     * orderNo : 10181303550820372
     * createtime : 2018-07-04 17:57:10
     * nickname : 测试正式
     * id : 1
     * uid : 2
     * fastComment : 可能是现在直播的人太多了，老师的app一直在其他地方显示我离开直播，程序也一直走的后台。一直都没显示开启直播，我本人也没离开直播。希望能进入直播间，也希望其他班的未开播的导游，这几天抓紧时间看看是不是有这个问题，如果有的话希望老师在电脑后台开启的直播能被锁屏显示直播中，人气其实挺高。同样这种情况也会发生在学员身上。
     * star : 5
     * content : 七个男人的
     * type : 0
     */

    public String imgPath;
    public String orderNo;
    public String createtime;
    public String nickname;
    public int id;
    public int uid;
    public String fastComment;
    public int star;
    public String content;
    public int type;  //0-（预约约会）学习客服 1-(时间)商品客服

}
