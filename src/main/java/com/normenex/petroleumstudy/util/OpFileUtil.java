/*
 * Opens a local file in another app through an ACTION_VIEW intent. openFile checks that the file
 * exists, picks a MIME type with getMimeType, and uses a toast on the given activity to report
 * either a missing file or that no app handles the intent.
 */
package com.normenex.petroleumstudy.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用系统中的应用打开本地文件
 */
public class OpFileUtil {

    /**
     * Office, PDF and text types are checked first, keyed by the lower-case extension without the
     * dot.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("txt", "text/plain");
    }

    private OpFileUtil() {
    }

    /**
     * Opens the file with ACTION_VIEW and the MIME type of its extension; a toast tells when the
     * file is gone or no app can open it.
     */
    public static void openFile(FxActivity activity, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(activity, "文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, "没有可以打开该文件的应用");
        }
    }

    private static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased with Locale.US so that the
        // device locale does not change the result. "Report.PDF" gives "pdf", and a name with no
        // dot gives "".
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MIME_TYPES.get(ext);
        if (type == null) {
            // Extensions missing from the table fall back to the platform's MimeTypeMap.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // When neither source knows the extension, the wildcard type leaves the intent open to any
        // viewer.
        return type == null ? "*/*" : type;
    }
}
