package com.ixvinex.douyingyin.model;

/**
 * 通用选项：code 为提交的值，name 为显示的文字
 */
public class CommonItemBean {

    /**
     * code and name are independent; nothing checks that codes are unique.
     */
    public int code;
    public String name;

    public CommonItemBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The wheel pickers (BottomChooseDialog) show an item by its toString.
     */
    @Override
    public String toString() {
        return name;
    }
}
