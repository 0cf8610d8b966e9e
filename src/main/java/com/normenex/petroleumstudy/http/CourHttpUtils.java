/*
 * Sends like and favorite requests for one course. On success it flips the matching flag on the
 * shared BeCourse object, broadcasts BR_COURSE_DEAL and reports the changed course with its list
 * position to an optional listener. The context is cast to FxActivity for each callback, so it
 * must be an FxActivity instance or the cast throws ClassCastException.
 */
package com.normenex.petroleumstudy.http;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;

public class CourHttpUtils {
    private Context context;
    private BeCourse beCourse;
    private int position;

    /**
     * Callbacks fired after a successful request, receiving the same BeCourse instance that was
     * changed in place.
     */
    public static interface OnCourseDealListener {
        void onStoreDeal(int position, BeCourse beCourse);

        void onZanDeal(int position, BeCourse beCourse);
    }

    private OnCourseDealListener onCourseDealListener;

    /**
     * position is the list position, passed back unchanged to the listener.
     */
    public CourHttpUtils(Context context, int position, BeCourse beCourse, OnCourseDealListener onCourseDealListener) {
        this.position = position;
        this.beCourse = beCourse;
        this.context = context;
        this.onCourseDealListener = onCourseDealListener;
    }

    public void httpZan() {
        FxCallback fxCallback = new FxCallback((FxActivity) context) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CNPCConfig.BR_COURSE_DEAL));
                // Only the exact string "1" counts as liked; any other flag becomes "1". Example:
                // flag "1" with 5 likes becomes "0" with 4, and flag "0" with 4 becomes "1" with
                // 5.
                if (StringUtil.sameStr(beCourse.getPraiseFlag(), "1")) {
                    beCourse.setPraiseFlag("0");
                    beCourse.setPraiseNum(beCourse.getPraiseNum() - 1);
                } else {
                    beCourse.setPraiseFlag("1");
                    beCourse.setPraiseNum(beCourse.getPraiseNum() + 1);
                }

                if (onCourseDealListener != null) {
                    onCourseDealListener.onZanDeal(position, beCourse);
                }
            }
        };
        // The request carries only the user and course ids, not the desired state, so the local
        // flip relies on the flag matching the server's state.
        HttpAction.getInstance().httpZan(context, fxCallback, UserController.getInstance().getUserId(), beCourse.getId());
    }


    public void httpStore() {
        FxCallback fxCallback = new FxCallback((FxActivity) context) {
            @Override
            public void onSuccess(HeadJson headJson) {
                super.onSuccess(headJson);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CNPCConfig.BR_COURSE_DEAL));
                // Same toggle as httpZan, applied to the favorite flag, with no count to adjust.
                if (StringUtil.sameStr(beCourse.getFavoriteFlag(), "1")) {
                    beCourse.setFavoriteFlag("0");
                } else {
                    beCourse.setFavoriteFlag("1");
                }

                if (onCourseDealListener != null) {
                    onCourseDealListener.onStoreDeal(position, beCourse);
                }
            }
        };
        HttpAction.getInstance().httpStore(context, fxCallback, UserController.getInstance().getUserId(), beCourse.getId());
    }

}
