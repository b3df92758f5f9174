/*
 * Serializable account record: ids, account type and status codes, real name, account code and
 * creation time string.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class AccountBean implements Serializable {


    public long id;
    public String uid;
    public int aType;
    public int status;
    public String realname;
    public String accountCode;
    public String createtime;


}
