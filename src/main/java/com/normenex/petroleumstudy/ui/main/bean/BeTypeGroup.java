/*
 * A BeType that carries child types; getChildren creates an empty list on first call, so it never
 * returns null.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import java.util.ArrayList;
import java.util.List;

public class BeTypeGroup extends BeType {

    private List<BeType> children;

    public List<BeType> getChildren() {
        if (children == null){
            children = new ArrayList<>();
        }
        return children;
    }
}
