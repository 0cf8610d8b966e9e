/*
 * Builds a folder path below FileUtil.dirFile and creates that folder on disk, checking it again
 * each time the path is read. The Context sits in a static field that only the public constructor
 * sets. getInstance builds its single instance from that same field, so a constructor call has to
 * come first for the instance to hold a Context.
 */
package com.valbevik.framework;

import android.content.Context;

import com.valbevik.framework.file.FileUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;

import java.io.File;

/**
 * 创建应用文件夹
 */
public class FileParentPath {

    private static Context context;
    private String path;
    public static FileParentPath fileParentPath;

    public void setPath(String path) {
        this.path = new FileUtil().dirFile(context) + File.separator + path;
        creatFile(this.path);
    }

    public String getPath(){
        creatFile(path);
        return path;
    }

    public FileParentPath(Context context) {
        FileParentPath.context = context;
    }

    public static FileParentPath getInstance() {
        if (fileParentPath == null) {
            synchronized (FileParentPath.class) {
                if (fileParentPath == null) {
                    fileParentPath = new FileParentPath(context);
                }
            }
        }
        return fileParentPath;
    }

    /**
     * Uses mkdirs, so missing parent folders are created too; an empty path creates nothing and
     * only shows a toast.
     */
    private void creatFile(String path) {
        if (!StringUtil.isEmpty(path)) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            ToastUtil.showToast(context, "路径不存在");
        }
    }

}
