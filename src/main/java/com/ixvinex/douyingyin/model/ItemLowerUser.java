/*
 * Serializable record of a lower-level user with public fields only; id, st, incomeRatio and
 * cusType default to 0 when unset.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ItemLowerUser implements Serializable {

    public String imgPath;
    public String nickname;
    public long id;

    /**
     * id : 9
     * st : 2
     * incomeRatio : 0
     * imgPath : /files/1
     * cusType : 5
     */

    public int st;
    public int incomeRatio;
    public int cusType;
}
