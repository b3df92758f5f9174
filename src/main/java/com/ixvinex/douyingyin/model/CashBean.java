/*
 * Serializable cash record: ids, real name, status and type codes, a float money amount and a
 * creation time, plus a viewType for list rows.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class CashBean implements Serializable {


    public long id;
    public String realName;
    public long uid;
    public int status;
    public int type;
    public float money;
    public String createtime;


    public int viewType;//0时间栏 1项数据
}
