/*
 * Plain holder for signed payment start parameters, a trade number and a web URL; unlike the other
 * beans it is not Serializable.
 */
package com.ixvinex.douyingyin.model;

public class WxPayBean {

    public String appid;
    public String noncestr;
    /**
     * package is a reserved word in Java, so the field cannot use that exact name.
     */
    public String packagee;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    public String tradeNO;

    public String mweb_url;
}
