/*
 * Keeps the logged-in user and login record for the whole app as one shared object. Each is cached
 * in memory and read lazily from SpUtil preferences on first access, and every save writes through
 * to both the cache and preferences. initController, called from AppApplication.onCreate, must run
 * first. exitLogin logs out of the chat client and wipes stored and cached data only after that
 * logout succeeds.
 */
package com.normenex.petroleumstudy.controller;

import android.content.Context;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.platforms.jpush.JpushUtil;
import com.valbevik.framework.util.ActivityUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.login.LoginActivity;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.normenex.petroleumstudy.util.ExamJumpUtil;
import com.normenex.petroleumstudy.util.SpUtil;

public class UserController {
    private static UserController controller;

    public static void initController(Context context) {
        if (controller == null) {
            synchronized (UserController.class) {
                if (controller == null) {
                    controller = new UserController();

                }
            }
        }
        // Runs on every call, so the last context passed replaces the earlier one for all later
        // SpUtil access.
        controller.context = context;
    }

    public static UserController getInstance() {
        return controller;
    }

    private Context context;
    private BeUser user = null;
    private BeLogin login = null;

    private UserController() {
    }

    public void savaUser(final BeUser user) {
        this.user = user;
        SpUtil spUtil = new SpUtil(context);
        spUtil.setUser(user);
    }

    public String getUserId() {
        // Dereferences getUser() directly, so a user must have been saved or stored before this is
        // called.
        return getUser().getId();
    }

    public void exitLogin(final Context context, final boolean isJump) {
        // All local cleanup waits for the chat client's onSuccess callback; on error the user
        // stays logged in locally and only a toast is shown.
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                SpUtil spUtl = new SpUtil(context);
                spUtl.closeUser();
                spUtl.exitLogin();
                if (isJump) {
                    ActivityUtil.getInstance().finishAllActivity();
                    ExamJumpUtil.jump.startBaseActivity(context, LoginActivity.class);
                }
                JpushUtil.stopJpushAlias(context);
                UserController.this.user = null;
                UserController.this.login = null;
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(context, R.string.fx_loginout_fail);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public void exitApp() {
        // Clears only the in-memory user; stored preferences and the login record remain, so the
        // next getUser() reloads the same user.
        user = null;
    }

    public BeUser getUser() {
        if (user == null) {
            SpUtil spUtil = new SpUtil(context);
            user = spUtil.getUser();
        }
        return user;
    }

    public BeLogin getLogin() {
        if (login == null) {
            SpUtil spUtil = new SpUtil(context);
            login = spUtil.getLogin();
        }
        return login;
    }

    public void saveLogin(BeLogin login) {
        this.login = login;
        SpUtil spUtil = new SpUtil(context);
        spUtil.setLogin(login);
    }
}
