package com.ixvinex.douyingyin.model;

/**
 * A consumption record; ogId is a string while the sample shows a number.
 */
public class OagConsumeBean {

    /**
     * returnMark : 0
     * oagName : 用户名
     * courseName : 测试课名
     * balance : 20
     * orderNo : test_3073Jhficucc6lMjSp0n
     * ogId : 3
     * uid : 45878
     * courseNum : 1
     * id : 2
     * price : 2.0
     * createtime : 2018-06-20 00:19:57
     * type : 17
     */

    public int returnMark;
    public String oagName;
    public String courseName;
    public int balance;
    public String orderNo;
    public String ogId;
    public long uid;
    public int courseNum;
    public long id;
    public double price;
    public String createtime;
    public int type;



    /**
     * Income is not in the sample and defaults to 0.0 when absent.
     */
    public double income;



}
