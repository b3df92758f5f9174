package com.ralviria.common.pick;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * 获取个数
     * @return data size
     */
    int getItemsCount();

    /**
     * Gets items by index
     * @param index item index
     * @return item string
     */
    String getItem(int index);

    /**
     * 获取最大的长度
     * @return the maximum length
     */
    int getMaximumLength();
}
