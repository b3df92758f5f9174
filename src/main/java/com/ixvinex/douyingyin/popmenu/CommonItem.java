package com.ixvinex.douyingyin.popmenu;

/**
 * Description:    CommonList中的item基类
 */
public class CommonItem {
    /**
     * Mutable flag shared with CommonList, which flips it during single selection.
     */
    public boolean isSelected;//是否选中
}
