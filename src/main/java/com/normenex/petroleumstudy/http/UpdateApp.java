/*
 * Checks the server for a newer app version and feeds the answer into the inherited UpdateManager
 * flow. Both public entry points call httpUpdate, which sends the request through HttpAction and
 * handles the reply in a callback. A server code above the installed version code sets
 * isMustUpdate and calls doUpdate. Failures, errors, a missing entity or no newer version report
 * onUpdateCancel(0) or onUpdateError to the listener. The manual check shows progressDialog first,
 * and hasDialog tells the callback to dismiss it or post message 4 to updateHandler.
 */
package com.normenex.petroleumstudy.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.updata.BeUpdate;
import com.valbevik.framework.updata.OnUpdateListener;
import com.valbevik.framework.updata.UpdateManager;
import com.valbevik.framework.util.BaseUtil;
import com.squareup.okhttp.Request;

public class UpdateApp extends UpdateManager {

    public UpdateApp(Activity context, OnUpdateListener onUpdate) {
        super(context, onUpdate);
    }

    @Override
    public void checkUpdateOrNotAuto() {
        httpUpdate(false);
    }

    @Override
    public void checkUpdateOrNot() {
        // The dialog goes in the shared field so that onError can dismiss it once the request
        // fails.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("检测更新");
        progressDialog.show();
        httpUpdate(true);
    }

    private void httpUpdate(final boolean hasDialog) {
        FxCallback callback = new FxCallback(mContext) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                onUpdate.onUpdateCancel(0);
                if (hasDialog) {
                    updateHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (hasDialog) {
                    onUpdate.onUpdateError("请求更新失败");
                    progressDialog.dismiss();
                    updateHandler.sendEmptyMessage(4);
                } else {
                    onUpdate.onUpdateCancel(0);
                }

            }

            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                BeUpdate update = json.parsingObject("entity", BeUpdate.class);
                if (update != null) {
                    // Only a strictly greater code starts an update: with a server code of 12 and
                    // an installed code of 12, the else branch runs.
                    if (update.getCodeNumber() > BaseUtil.getVersionCode(mContext)) {
                        // A flag of 1 forces the update, and any other value, such as 0, leaves it
                        // optional.
                        if (update.isForceUpdateFlag() == 1) {
                            isMustUpdate = true;
                        } else {
                            isMustUpdate = false;
                        }
                        doUpdate(update);
                    } else {
                        onUpdate.onUpdateCancel(0);
                        updateHandler.sendEmptyMessage(4);
                    }
                } else {
                    onUpdate.onUpdateCancel(0);
                    if (hasDialog) {
                        updateHandler.sendEmptyMessage(4);
                    }
                }
            }
        };
        HttpAction.getInstance().httpUpdateApp(mContext, callback);
    }
}
