/*
 * Read-only holder of an auth value, an id and a name.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeZxing extends BeFxtx {

    private String  auth;
    private String id;
    private String name;

    public String getAuth() {
        return auth;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
