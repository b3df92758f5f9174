/*
 * Holds a single verify flag that decides whether products may be added.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ShopVerBean implements Serializable {


    /**
     * verify : 1
     */

    public int verify;//是否可以添加商品(1为可以添加)

}
