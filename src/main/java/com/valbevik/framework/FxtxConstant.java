/*
 * Holds image-related constants and names the app folder through the file package's FileParentPath
 * singleton.
 */
package com.valbevik.framework;

import android.content.Context;

public class FxtxConstant {

    /**选择照片缩放的的尺寸*/
    public static float IMAGE_DEFAULT_RATION = 15;
    /**图片存储的目录*/
    public static final String ImageFile = "/camera/";
    /**照片裁切存放的目录*/
    public static final String ImageCORP = "/corpimg/";

    /**
     * For example, path "photos" makes the singleton point at dirFile + "/photos/" and create that
     * folder.
     */
    public static void initFxtxFile(Context context,String path){
        com.valbevik.framework.file.FileParentPath.getInstance(context).setPath(path);
    }

}
