/*
 * Serializable price-range item: level and label ids and names, integer min and max prices and a
 * unit code, unlike ConfigBeanNew's float prices.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ConfigItemBean implements Serializable {


    public long levelId;
    public String levelName;
    public String labelName;
    public long productTypeId;
    public long productLabelId;
    public int minPrice;
    public int maxPrice;
    public int unit;
}
