/*
 * Returns the root directory path for files: the external storage root while it is mounted,
 * otherwise the app's private files directory from the given context.
 */
package com.valbevik.framework.file;

import android.content.Context;
import android.os.Environment;

/**
 * 存储根目录：外部存储可用时用外部存储，否则用应用内部目录
 */
public class FileUtil {

    public String dirFile(Context context) {
        // The state check covers removed or shared storage, for which the internal directory is
        // used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory() != null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
