/*
 * Carries a type string and a code string as public fields.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeZxingResult extends BeFxtx {

    public String type;
    public String code;
}
