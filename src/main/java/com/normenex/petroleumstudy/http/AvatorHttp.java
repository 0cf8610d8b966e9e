/*
 * Changes the current user's avatar in two server calls. updateImage uploads a local image file,
 * then on success passes the returned path parts to httSetImg, which records the image against the
 * user id. After the second call succeeds, the new avatar is saved locally, shown in the bound
 * ImageView and announced with a local broadcast.
 */
package com.normenex.petroleumstudy.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.chat.constant.PreferenceManager;
import com.normenex.petroleumstudy.ui.login.bean.BeUser;

import java.io.File;

public class AvatorHttp {

    private FxActivity activity;
    private ImageView imUser;

    public AvatorHttp(FxActivity activity, ImageView imUser) {
        this.activity = activity;
        this.imUser = imUser;
    }

    public void updateImage(final File file) {
        activity.showfxDialog(R.string.image_update_ing);
        HttpAction.getInstance().uploadImgFile(activity, new FxCallback(activity) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                String basePath = headJson.parsingString("basePath");
                String original = headJson.parsingString("originalImg");
                httSetImg(basePath, original);
                // The local file is deleted only after a successful upload; if the upload fails it
                // stays on disk.
                file.delete();

            }
        }, file);
    }

    public void httSetImg(final String basePath, final String original) {
        activity.showfxDialog(R.string.sava_edit_ing);
        // Only the original name and the user id go to the server; basePath is used just to build
        // the local avatar address.
        HttpAction.getInstance().httpAvator(activity, new FxCallback(activity) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                final BeUser user = UserController.getInstance().getUser();
                // The full avatar address is plain concatenation, e.g. "img/" + "a.jpg" gives
                // "img/a.jpg", so basePath must carry its own trailing separator.
                user.setAvator(basePath + original);
                UserController.getInstance().savaUser(user);
                PreferenceManager.getInstance().setCurrentUserAvatar(user.getAvator());
                ToastUtil.showToast(activity, R.string.upload_ok);

                ImageAsyUtil.showRoundImage(activity, user.getAvator(), imUser, R.drawable.ico_default);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(CNPCConfig.BR_USER_INFO));
            }
        }, UserController.getInstance().getUserId(), original);
    }

}
