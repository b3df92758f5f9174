/*
 * Groups a list of CashBean entries under one time string.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

public class CashRecordBean implements Serializable {


    public String time;
    public List<CashBean> data;
}
