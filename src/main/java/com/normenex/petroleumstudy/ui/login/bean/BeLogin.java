/*
 * Plain data holder with public user, Pwd and type string fields.
 */
package com.normenex.petroleumstudy.ui.login.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeLogin extends BeFxtx {
    public String user;
    public String Pwd;
    public String type;
}
