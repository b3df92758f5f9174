package com.ixvinex.douyingyin.model;

/**
 * One team entry; sid is a string and the field is nickName, unlike nickname elsewhere.
 */
public class ProxyTeamBean {


    /**
     * num : 0
     * path :
     * teamNum : 0
     * teamProfit : 0.0
     * teamNewProfit : 0.0
     * createtime : 2018-03-15 20:31:035
     * teamNewNum : 0
     * id : 1
     * profit : 0.0
     * shareDir : - 街头扫二维码扫码入,1人25钻- 导游账号[开通商业版,升级会员]
     * shareGap : - 导游账号[首次分享开通商业版-会员]
     * uid : 6
     * sid : 46862
     * diamond : 0
     * type : 0
     * profitNum : 0.0
     */

    public int num;
    public String path;
    public int teamNum;
    public float teamProfit;
    public float teamNewProfit;
    public String createtime;
    public int teamNewNum;
    public long id;
    public String nickName;
    public String shareDir;
    public String shareGap;
    public long uid;
    public String sid;
    public int type;


}
