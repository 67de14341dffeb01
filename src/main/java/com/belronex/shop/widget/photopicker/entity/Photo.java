/*
 * Holds a media id and a file path with no setters; equals and hashCode both use only the id, so
 * the path never affects set or map membership.
 */
package com.belronex.shop.widget.photopicker.entity;

/**
 * 媒体库中的一张图片：媒体库id和文件路径，同一id即同一张图片
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
