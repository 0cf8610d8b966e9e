/*
 * Wraps the label endpoints of HttpAction for one screen. Each method sends a request with the
 * current user id from UserController and reports back through OnLabel with one of the type_
 * constants, so a single listener can tell the five requests apart. The activity serves as both
 * the request tag and the FxCallback owner. Failures are left to FxCallback's own handling;
 * onError is called only when the system label list parses to null.
 */
package com.normenex.petroleumstudy.http;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.label.bean.BeTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签相关http  context 要传递activity
 */

public class LableHttp {

    private FxActivity activity;
    private OnLabel onLabel;

    /**
     * Every callback uses the listener without a null check, so it must be non-null.
     */
    public LableHttp(FxActivity activity, OnLabel onLabel) {
        this.activity = activity;
        this.onLabel = onLabel;

    }


    /**
     * type is always one of the five type_ constants declared below.
     */
    public interface OnLabel {

        void onError(int type);

        void onSuccess(List<BeTag> list, int type);
    }

    //请求系统所有标签
    public final int type_system_get = 1;

    /**
     * 请求系统所有标签
     */
    public void httpSystemLabel() {
        HttpAction.getInstance().htttSystemLabel(activity, new FxCallback(activity) {

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                List<BeTag> beTagList = result.parsingListArray("resultList", new GsonType<List<BeTag>>() {
                });
                // A null parse result is reported as an error, whereas httpUserLabel passes its
                // list on even when it is null.
                if (beTagList != null) {
                    onLabel.onSuccess(beTagList, type_system_get);
                } else {
                    onLabel.onError(type_system_get);
                }
            }

        }, UserController.getInstance().getUserId());
    }

    //保存系统标签为自己的标签
    public final int type_system_save = 2;

    public void httpSaveSysLabel(List<BeTag> allList) {
        // Joins the tag ids with commas and no trailing separator: ids 3, 7 and 9 give "3,7,9",
        // and an empty list gives an empty string.
        StringBuffer ids = new StringBuffer();
        for (BeTag beTag : allList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(beTag.id);
        }
        // Shows the activity's progress dialog before the save request is sent.
        activity.showfxDialog();
        HttpAction.getInstance().httpSaveLabel(activity, new FxCallback(activity) {

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                onLabel.onSuccess(null, type_system_save);
            }

        }, ids.toString(), UserController.getInstance().getUserId(), 0);
    }

    //请求用户自定义标签
    public final int type_my_get = 3;

    public void httpUserLabel(String id) {
        HttpAction.getInstance().httpUserLabel(activity, new FxCallback(activity) {

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                List<BeTag> beTagList = result.parsingListArray("resultList", new GsonType<List<BeTag>>() {
                });
                // The parsed list is passed on unchecked and may be null.
                onLabel.onSuccess(beTagList, type_my_get);
            }

        }, id);
    }

    //添加自定义标签
    public final int type_my_save = 4;

    public void httpAddLabel(final String label) {
        HttpAction.getInstance().httpSaveLabel(activity, new FxCallback(activity) {

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                // The server returns only the new mapId, so the tag is rebuilt locally from it and
                // the label text that was sent; id is left unset.
                BeTag beTag = new BeTag();
                beTag.mapId = result.parsingString("mapId");
                beTag.name = label;
                List<BeTag> beTagList = new ArrayList<>();
                beTagList.add(beTag);
                onLabel.onSuccess(beTagList, type_my_save);
            }

        }, label, UserController.getInstance().getUserId(), 1);
    }

    //删除用户标签
    public final int type_my_del = 5;

    public void httDelLabel(final String mapId) {

        HttpAction.getInstance().httpUserDel(activity, new FxCallback(activity) {

            @Override
            public void onSuccess(HeadJson result) {
                super.onSuccess(result);
                // Success carries no list, only the type_my_del code.
                onLabel.onSuccess(null, type_my_del);
            }

        }, UserController.getInstance().getUserId(), mapId);
    }

}
