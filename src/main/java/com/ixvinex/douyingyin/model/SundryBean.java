/*
 * Serializable settings record for one uid: product type, auto-call flag, status and call label.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class SundryBean implements Serializable {


    /**
     * productTypeId : 5
     * uid : 1
     * callAuto : 0
     * status : 1
     */

    public long productTypeId;
    public long uid;
    public int callAuto;
    public int status;
    public String callLabel;


}
