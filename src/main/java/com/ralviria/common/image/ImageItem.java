/*
 * One gallery image's name, path, byte size and add time. Two items are equal when their paths
 * match ignoring case, and hashCode lower-cases the path so it agrees with equals.
 */
package com.ralviria.common.image;

import java.io.Serializable;

/**
 * 相册中的一张图片。
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public long addTime;

    public ImageItem(String name, String path, long size, long addTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.addTime = addTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equalsIgnoreCase(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
