/*
 * Holds shared constants: request codes, storage folder names, preference names, local broadcast
 * actions, intent extra keys and user-type codes. ROOTFile and MD5Key are consumed in
 * AppApplication.onCreate. BR_USER_INFO is broadcast by AvatorHttp and BR_COURSE_DEAL by
 * CourHttpUtils, so receivers must register the identical action strings.
 */
package com.normenex.petroleumstudy.config;

import com.normenex.petroleumstudy.ui.login.bean.BeUserType;

public class CNPCConfig {
    public static final int ACTION_ZXING = 9001;

    //项目 根目录
    public static final String ROOTFile = "cnpc/examapp";
    public static final String MD5Key = "YOUR_SIGN_KEY";
    public static final int INT_Wel = 1;
    public static final String IMGFIle = "localimage";
    //下载目录
    public static final String downFile = "downfile";
    public static final String SP_WELCOME = "sp_welcome";

    public static final String SP_USER = "sp_User";

    //广播
    public static final String BR_USER_INFO = "cn.cnpc.clound.exam.user.set";
    public static final String BR_COURSE_DEAL = "cn.cnpc.clound.exam.course.deal";
    public static final String BR_LABEL = "cn.cnpc.cloud.exam.label.get";

    public static final String KEY_ID = "_id";
    public static final String KEY_IDS = "_ids";
    public static final String KEY_TITLE = "_title";
    public static final String KEY_NUM = "_num";
    public static final String KEY_URL = "_url";
    public static final String KEY_ARRAY = "_array";
    public static final String KEY_BOOLEAN = "_boolean";
    public static final String KEY_OBJECT = "_object";
    public static final String KEY_TYEP = "_type";
    public static final String KEY_TYEPS = "_types";

    /**
     * User-type codes are compared as strings, not numbers; userType pairs two of them with
     * display labels.
     */
    public static final String user_internal = "0";
    public static final String user_member = "1";

    public static final String user_weixin = "2";
    public static final String user_qq="3";

    //用户类型
    public static BeUserType[] userType = {
            new BeUserType(CNPCConfig.user_member, "注册用户"),
            new BeUserType(CNPCConfig.user_internal, "会员用户")
    };


    public static final boolean isIMDebug = false;


    /**
     * Request codes for the edit screens, each distinct from the others and from ACTION_ZXING.
     */
    public static final int edit_Name = 2001;
    public static final int edit_Phone = 2002;
    public static final int edit_email = 2003;
}
