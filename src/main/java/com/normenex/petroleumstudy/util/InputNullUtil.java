/*
 * Validates user input and gives feedback in the same step. Each check returns true when the input
 * passes; otherwise it shows a short toast and returns false, so callers proceed only on true. The
 * empty and equality checks take the toast message as an argument, while the phone and email
 * checks use fixed string resources.
 */
package com.normenex.petroleumstudy.util;

import android.content.Context;
import android.widget.Toast;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.normenex.petroleumstudy.R;

public class InputNullUtil {

    public Context context;

    public InputNullUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns false for empty text and shows the given message, such as an EditText hint, which is
     * why the message parameter is typed Object.
     */
    public boolean isPutNull(String text, Object string) {
        boolean boo = true;
        if (StringUtil.isEmpty(text)) {
            ToastUtil.showToast(context, string, Toast.LENGTH_SHORT);
            boo = false;
        }
        return boo;
    }

    public boolean isSameStr(String str1,String str2, Object string) {
        boolean boo = true;
        // For example, "abc" and "abc" pass silently; "abc" and "abd" toast the message and return
        // false.
        if (StringUtil.sameStr(str1,str2)) {
            boo = true;
        } else {
            ToastUtil.showToast(context, string, Toast.LENGTH_SHORT);
            boo = false;
        }
        return boo;
    }

    public boolean isPhone(String number) {
        boolean boo = true;
        // Any number rejected by the phone check toasts phone_error.
        if (StringUtil.mobilePhone(number, false)) {
            boo = true;
        } else {
            ToastUtil.showToast(context, R.string.phone_error);
            boo = false;
        }
        return boo;
    }

    public boolean isEmail(String email) {
        if (StringUtil.checkEmail(email)) {
            return true;
        }else{
            ToastUtil.showToast(context, R.string.email_error);
            return false;
        }
    }
}
