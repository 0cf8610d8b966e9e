/*
 * Holds an icon, id and name for one type, compared and hashed by id only.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

public class BeType extends BeFxtx {

    private String icon;
    private String id;
    private String name;

    public String getIcon(){
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Since getClass is compared, a BeTypeGroup never equals a plain BeType even with the same id;
     * id must be non-null before this runs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeType beType = (BeType) o;

        return id.equals(beType.id);

    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
