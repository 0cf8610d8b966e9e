/*
 * Singleton that keeps one app folder path below FileUtil.dirFile and creates the folder on disk
 * whenever the path is set or read. The first getInstance call builds it with that call's Context
 * and sets the default folder "fxtx". Later calls ignore their Context argument and return the
 * same object.
 */
package com.valbevik.framework.file;

import android.content.Context;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;

import java.io.File;

/**
 * 创建应用文件夹
 */
public class FileParentPath {

    private String path;
    private Context context;
    public static FileParentPath fileParentPath;

    public void setPath(String path) {
        // Ends with a separator, so for "img" the result is dirFile + "/img/", ready for a file
        // name to be appended.
        this.path = new FileUtil().dirFile(context) + File.separator + path + File.separator;
        creatFile(this.path);
    }

    public String getPath(){
        creatFile(path);
        return path;
    }


    private FileParentPath(Context context) {
        this.context = context;
        setPath("fxtx");
    }

    public static FileParentPath getInstance(Context context) {
        if (fileParentPath == null) {
            synchronized (FileParentPath.class) {
                if (fileParentPath == null) {
                    fileParentPath = new FileParentPath(context);
                }
            }
        }
        return fileParentPath;
    }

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
