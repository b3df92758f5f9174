/*
 * Serializable holder for one user's wallet figures: the diamond balance and profit totals as
 * floats, plus team, type and uid.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class WalletBean implements Serializable {

    public float diamond;
    public float lastMonthProfit;
    public float profit;
    public int team;
    public int type;
    public long uid;
    public float weekProfit;
}
