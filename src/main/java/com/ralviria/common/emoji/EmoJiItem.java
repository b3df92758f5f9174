/*
 * Holds one emoji entry as two strings: des, and png, which EmoJiPage passes to
 * EmoJiUtils.getEmoJiIcon to get the image.
 */
package com.ralviria.common.emoji;

public class EmoJiItem {

    public String des;
    public String png;

    @Override
    public String toString() {
        return "EmoJiItem{" +
                "des='" + des + '\'' +
                ", png='" + png + '\'' +
                '}';
    }

    public EmoJiItem(String des, String png) {
        this.des = des;
        this.png = png;
    }
}
