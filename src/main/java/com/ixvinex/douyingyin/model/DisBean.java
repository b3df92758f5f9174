package com.ixvinex.douyingyin.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON keys "3", "5" and "6" hold the referrer points for those levels.
 */
public class DisBean {


    public float price;
    @SerializedName("3")
    public float level3Value;//推荐人积分

    @SerializedName("5")
    public float level5Value;//推荐人积分

    @SerializedName("6")
    public float level6Value;//推荐人积分


}
