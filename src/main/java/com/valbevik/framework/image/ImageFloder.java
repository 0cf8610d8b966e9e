/*
 * Value holder for one folder in the photo picker: its absolute path, a display name, the path of
 * its first image, its image count and whether it is the folder now on show. Only setDir sets the
 * name.
 */
package com.valbevik.framework.image;

import com.valbevik.framework.bean.BeFxtx;

import java.io.File;

/**
 * 一个图片文件夹：路径、第一张图片、图片数量
 */
public class ImageFloder extends BeFxtx {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private boolean isSelected;

    public String getDir() {
        return dir;
    }

    /**
     * 设置文件夹路径，名称取最后一级目录名
     */
    public void setDir(String dir) {
        this.dir = dir;
        // File.getName takes the last path segment, so "/sdcard/DCIM/Camera" gives "Camera"; the
        // name stays null until setDir is called.
        this.name = new File(dir).getName();
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
