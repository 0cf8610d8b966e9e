/*
 * Base HTTP result callback that reports to the activity, fragment or plain Context it was built
 * with. Errors and non-200 responses become toasts, and the activity's or fragment's progress
 * dialog is dismissed. A 200 response goes to onSuccess, and a MaterialRefreshLayout set
 * beforehand is told to stop refreshing. Each constructor sets one owner, and every check tries
 * activity first, then fragment, then context.
 */
package com.valbevik.framework.http.callback;

import android.content.Context;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

public class FxCallback extends ResultCallback {

    private Context context;
    private FxFragment fragment;
    private FxActivity activity;
    private MaterialRefreshLayout materialRefreshLayout;
    private int materialType;

    public FxCallback(Context context) {
        this.context = context;
    }

    public FxCallback(FxFragment fragment) {
        this.fragment = fragment;
    }

    public FxCallback(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        if (activity != null) {
            ToastUtil.showToast(activity, ErrorCode.error(e));
            activity.dismissfxDialog();
        } else if (fragment != null) {
            fragment.dismissfxDialog();
            ToastUtil.showToast(fragment.getContext(), ErrorCode.error(e));
        } else if (context != null) {
            ToastUtil.showToast(context, ErrorCode.error(e));
        }
        // On errors the layout is finished with materialType, which stays 0 unless setMaterialType
        // was called.
        finishRefresh(materialRefreshLayout, materialType);
    }

    @Override
    public void onResponse(String json) {
        if (activity != null) {
            activity.dismissfxDialog();
        } else if (fragment != null) {
            fragment.dismissfxDialog();
        }
        HeadJson headJson = new HeadJson(json);
        // Only flag 200 counts as success; any other flag passes the server's message to
        // onFailure.
        if (headJson.getFlag() == 200) {
            onSuccess(headJson);
        } else {
            onFailure(headJson.getMsg());
        }

        // After a response, the last-page value from the parsed header sets the refresh state
        // instead of materialType.
        finishRefresh(materialRefreshLayout, headJson.getIsLastPage());
    }

    public void onFailure(String msg) {
        if (activity != null) {
            ToastUtil.showToast(activity, msg);
        } else if (fragment != null) {
            ToastUtil.showToast(fragment.getContext(), msg);
        } else if (context != null) {
            ToastUtil.showToast(context, msg);
        }
    }

    /**
     * Empty here, so a successful response has no effect unless a subclass overrides this method.
     */
    public void onSuccess(HeadJson bean) {
    }


    /**
     * With only a Context owner nothing happens, since the layout is finished through the activity
     * or fragment.
     */
    public void finishRefresh(MaterialRefreshLayout layout, int isLastPage) {
        if (activity != null) {
            activity.finishRefreshAndLoadMoer(layout, isLastPage);
        } else if (fragment != null) {
            fragment.finishRefreshAndLoadMoer(layout, isLastPage);
        }
    }

    public void setMaterialRefreshLayout(MaterialRefreshLayout materialRefreshLayout) {
        this.materialRefreshLayout = materialRefreshLayout;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

}
