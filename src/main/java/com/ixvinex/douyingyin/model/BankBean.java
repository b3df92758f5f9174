/*
 * Serializable bank account record: owner uid, bank code, account name, account number, branch and
 * creation time.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class BankBean implements Serializable {


    public long uid;
    public int bank;
    public String accountName;
    public String accountNum;
    public String accountBank;
    public String createtime;


}
