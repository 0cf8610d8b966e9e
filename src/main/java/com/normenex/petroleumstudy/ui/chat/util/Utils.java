package com.normenex.petroleumstudy.ui.chat.util;

import android.os.Build;

public class Utils {

    private Utils() {
        // static helpers only; not meant to be instantiated
    }

    /**
     * True on Gingerbread (API level 9) and every later release.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

}
