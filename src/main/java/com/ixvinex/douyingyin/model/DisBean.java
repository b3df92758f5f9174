/*
 * Holds a float price and three floats read from the JSON keys "3", "5" and "6" through
 * SerializedName.
 */
package com.ixvinex.douyingyin.model;

import com.google.gson.annotations.SerializedName;

public class DisBean {


    public float price;
    @SerializedName("3")
    public float _$3;//推荐人积分

    @SerializedName("5")
    public float _$5;//推荐人积分

    @SerializedName("6")
    public float _$6;//推荐人积分


}
