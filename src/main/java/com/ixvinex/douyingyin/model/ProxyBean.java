package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * Team totals for a proxy user; the sample's profit and diamond keys have no fields here.
 */
public class ProxyBean implements Serializable {


    /**
     * teamNum : 0
     * teamProfit : 0.0
     * teamNewProfit : 0.0
     * teamNewNum : 0
     * profit : 4124000.0
     * uid : 1
     * diamond : 1106.0
     * profitNum : 80.0
     */

    public long uid;

    public int teamNum; //团队总人数

    public int teamNewNum; // 团队新增人数

    public float teamNewProfit; // 团队新增事件的收益

    public float teamProfit;  //团队总受益

    public String nickname;

    /**
     * -1 means not reviewed.
     */
    public int type; //-1--没有审核、0----常规视频产单方 、1-商业机构

}
