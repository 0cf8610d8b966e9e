package com.normenex.petroleumstudy.controller;

import android.content.Context;

import com.valbevik.framework.file.FileParentPath;
import com.normenex.petroleumstudy.config.CNPCConfig;

import java.io.File;

/**
 * 文件目录管理
 */
public class FileController {

    /**
     * Document download directory: <app root directory>/downfile/. Always the same path, created when missing, so the
     * existence check and the download in FrDoc hit the same file.
     */
    public String getDownFile(Context context) {
        String path = FileParentPath.getInstance(context).getPath() + CNPCConfig.downFile + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
