package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A purchasable points package; money is a float price.
 */
public class MatchingPayPointBean implements Serializable {


    /**
     * id : 1
     * send : 0
     * count : 100
     * money : 0.0
     * name : 充值点数1
     */

    public int id;
    public int send; //是否赠送
    public int count; //点数
    public float money;
    public String name;
}
