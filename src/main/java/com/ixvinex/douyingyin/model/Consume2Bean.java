/*
 * Serializable consumption record whose X-suffixed fields take their JSON names from
 * SerializedName. It holds order and course data, consumer and provider uids and nicknames,
 * prices, balance and a double income.
 */
package com.ixvinex.douyingyin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Consume2Bean implements Serializable {

    /**
     * The annotation ties idX to the JSON key "id", so renaming the Java field keeps the wire
     * name; dropping the annotation would break the mapping.
     */
    @SerializedName("id")
    public int idX;
    public String oagName;
    @SerializedName("conUid")
    public int conUidX;
    public String conNickname;
    @SerializedName("type")
    public int typeX;
    public int courseType;
    /**
     * income is a double, while price, totalPrice and balance here are ints, unlike ConsumeBean's
     * float prices.
     */
    public double income;
    public String ogId;
    @SerializedName("uid")
    public int uidX;
    @SerializedName("returnMark")
    public int returnMarkX;
    public int courseNum;
    public String courseName;
    @SerializedName("balance")
    public int balanceX;
    @SerializedName("proUid")
    public int proUidX;
    @SerializedName("orderNo")
    public String orderNoX;//编号

    @SerializedName("totalPrice")
    public int totalPriceX;
    @SerializedName("createtime")
    public String createtimeX;
    @SerializedName("price")
    public int priceX;
    public String proNickname;

}
