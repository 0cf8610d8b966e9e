/*
 * Tag bean whose equals and hashCode both use only name, so two tags with different id or mapId
 * but the same name count as the same tag.
 */
package com.normenex.petroleumstudy.ui.label.bean;

public class BeTag {
    public String id;
    public String mapId;//标签mapid
    public String name;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeTag beTag = (BeTag) o;

        return name != null ? name.equals(beTag.name) : beTag.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

}
