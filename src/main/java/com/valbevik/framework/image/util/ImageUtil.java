/*
 * Launches the system crop activity for a 1:1 crop scaled to 300x300, asking it to write a JPEG
 * into a new file under the crop folder instead of returning bitmap data. The caller keeps the
 * returned file and reads it once the result arrives.
 */
package com.valbevik.framework.image.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valbevik.framework.FxtxConstant;
import com.valbevik.framework.R;
import com.valbevik.framework.file.FileParentPath;
import com.valbevik.framework.log.ToastUtil;

import java.io.File;

public class ImageUtil {

    /**
     * 调用系统裁剪（1:1），结果写入裁剪目录下的新文件。
     * 返回该文件，onActivityResult(requestCode, RESULT_OK)后可用；无法裁剪时返回null。
     */
    public static File cropPhoto(Activity activity, Uri source, int requestCode) {
        // The crop folder sits under FileParentPath's path and is created if absent; the result of
        // mkdirs is not checked.
        File dir = new File(FileParentPath.getInstance(activity).getPath(), FxtxConstant.ImageCORP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamp name gives each call its own file; this method does not create it, the crop
        // app writes it.
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop app read the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Together with EXTRA_OUTPUT, this makes the crop land in the file rather than in the
        // returned Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.fw_crop_error);
            // Null means no app handles the crop action, so the caller receives no file to wait
            // for.
            return null;
        }
        return output;
    }
}
