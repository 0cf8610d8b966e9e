/*
 * Runs the login sequence. httpData posts the credentials; when a user is parsed, it saves the
 * credentials and profile in UserController, signs in to the chat service with the user's chat
 * account and registers the push alias. OnLogin reports the outcome: error is raised when the
 * login request fails or returns no user. successful is raised once huanxLogin finishes, whether
 * or not chat sign-in worked. huanxLogin reads the saved user, so the profile must be stored
 * before it runs.
 */
package com.normenex.petroleumstudy.http;

import android.text.TextUtils;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.platforms.jpush.JpushUtil;
import com.valbevik.framework.ui.FxActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;
import com.normenex.petroleumstudy.ui.chat.constant.PreferenceManager;
import com.normenex.petroleumstudy.ui.login.bean.BeLogin;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;
import com.squareup.okhttp.Request;

public class LoginHttp {

    private FxActivity context;
    private OnLogin onLogin;

    public interface OnLogin {
        void error();

        void successful();
    }

    /**
     * httpData checks onLogin for null before reporting errors, but huanxLogin calls it directly,
     * so it must be set whenever login can succeed.
     */
    public LoginHttp(OnLogin onLogin, FxActivity context) {
        this.onLogin = onLogin;
        this.context = context;
    }

    /**
     * 开始登录
     */
    public void httpData(final String user, final String pwd, final String userType) {
        // Shows the activity's progress dialog before the request is sent.
        context.showfxDialog();
        HttpAction.getInstance().httLogin(context, new FxCallback(context) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (onLogin != null)
                    onLogin.error();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (onLogin != null)
                    onLogin.error();
            }

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                BeUser beUser = result.parsingObject(BeUser.class);
                // Push initialisation runs on every successful response, before the parsed user is
                // checked.
                JpushUtil.infoJpush(context);
                if (beUser != null) {// 保存个人信息
                    beUser.isLogin = true;
                    BeLogin login = new BeLogin();
                    login.Pwd = pwd;
                    login.user = user;
                    login.type = userType;
                    // The password is stored as entered, alongside the user name and type.
                    UserController.getInstance().saveLogin(login);// 保存登录信息
                    UserController.getInstance().savaUser(beUser);
                    // The profile must already be saved here, because the chat success handler
                    // reads the real name and avatar back from UserController.
                    huanxLogin(beUser.getHxId(), beUser.getHxPwd());
                    JpushUtil.statJpushAlias(context,
                            beUser.getId());
                } else if (onLogin != null)
                    onLogin.error();

            }
        }, userType, user, pwd);

    }

    public void huanxLogin(final String user, String pwd) {
        // With no network, and below with an empty chat account, chat sign-in is skipped and login
        // still counts as successful.
        if (!EaseCommonUtils.isNetWorkConnected(context)) {
            ToastUtil.showToast(context, R.string.network_isnot_available);
            onLogin.successful();
            return;
        }

        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            onLogin.successful();
            return;
        }

        // Every outcome of the chat login, success or error, ends in onLogin.successful, so the
        // app login never fails because of chat alone.
        EMClient.getInstance().login(user, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名
                ImHelper.getInstance().setCurrentUserName(user);
                //加载所有会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                // Groups and conversations are loaded into memory before the nickname, avatar and
                // user name are cached for the chat screens.
                EMClient.getInstance().chatManager().loadAllConversations();
                String nickName = UserController.getInstance().getUser().getRealName();
                PreferenceManager.getInstance().setCurrentUserAvatar(UserController.getInstance().getUser().getAvator());
                PreferenceManager.getInstance().setCurrentUserNick(nickName);
                PreferenceManager.getInstance().setCurrentUserName(user);
                onLogin.successful();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // Chat login errors are ignored; the code and message are dropped.
                onLogin.successful();
            }
        });
    }
}
