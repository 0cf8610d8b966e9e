/*
 * Stores app state in a private SharedPreferences file named after the package: a welcome counter,
 * plus the user and login objects saved as JSON strings. Clearing writes an empty string rather
 * than removing the key. getUser always returns an object, falling back to a new BeUser, while
 * getLogin returns whatever parsing yields, so callers must handle null.
 */
package com.normenex.petroleumstudy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valbevik.framework.json.GsonUtil;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;

public class SpUtil {

    private SharedPreferences sp;

    public SpUtil(Context context) {
        // The application context keeps this helper from holding on to an Activity.
        this.sp = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getWelcomeNum() {
        return sp.getInt("sp_welcome", 0);
    }

    public void setWelcomeNum(int num) {
        Editor edit = sp.edit();
        edit.putInt("sp_welcome", num);
        // commit writes synchronously before returning, so a read right after sees the new value.
        edit.commit();
    }

    public void setUser(BeUser user) {
        Editor edit = sp.edit();
        edit.putString("user", new GsonUtil().getJsonElement(user).toString());
        edit.commit();
    }

    public BeUser getUser() {
        // A missing or cleared entry reads back as an empty string; if parsing gives null, an
        // empty BeUser is returned instead.
        BeUser bean = new GsonUtil().getJsonObject(sp.getString("user", ""), BeUser.class);
        if (bean == null) {
            bean = new BeUser();
        }
        return bean;
    }

    public void setLogin(BeLogin login) {
        Editor edit = sp.edit();
        edit.putString("login", new GsonUtil().getJsonElement(login).toString());
        edit.commit();
    }

    public BeLogin getLogin() {
        // No fallback here: a cleared or unparsable login may come back null.
        return new GsonUtil().getJsonObject(sp.getString("login", ""), BeLogin.class);
    }

    public void closeUser() {
        Editor edit = sp.edit();
        edit.putString("user", "");
        edit.commit();
    }

    public void exitLogin() {
        Editor edit = sp.edit();
        edit.putString("login", "");
        edit.commit();
    }


}
