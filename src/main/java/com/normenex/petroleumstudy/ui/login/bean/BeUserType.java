/*
 * Pairs an id with its display text, both given to the constructor and kept in public fields.
 */
package com.normenex.petroleumstudy.ui.login.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeUserType extends BeFxtx {
    public String id;
    public String text;

    public BeUserType(String id, String text) {
        this.id = id;
        this.text = text;
    }

}
