/*
 * Charge option with id, diamond count, float amount, selection flag, name and package code.
 */
package com.ixvinex.douyingyin.model;

public class ItemCharge {
    public long id;
    public int diamond;
    public float amount;
    public boolean isSelected;
    public String name;
    public String packCode;
}
