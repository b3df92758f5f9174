/*
 * A plain public holder for a contact's name and one phone number.
 */
package com.ixvinex.douyingyin.model;

/**
 * 通讯录中的一条联系人电话
 */
public class PhoneDto {

    public String name;
    public String phone;

    public PhoneDto(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
