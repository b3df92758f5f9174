/*
 * Serializable item with an id, an integer icon value and a name.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ItemBean implements Serializable {
    public int id;
    public int icon;
    public String name;//描述



}
