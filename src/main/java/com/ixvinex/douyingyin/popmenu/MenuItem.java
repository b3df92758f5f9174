/*
 * An immutable menu entry that pairs the id returned by getItemId with the title shown;
 * ArrayAdapter renders it through toString.
 */
package com.ixvinex.douyingyin.popmenu;

/**
 * DropPopMenu 的一项
 */
public class MenuItem {

    private final int itemId;
    private final String title;

    public MenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * 列表里显示的文字
     */
    @Override
    public String toString() {
        return title;
    }
}
