/*
 * A tree node of id and name, with children of the same type, so a nested hierarchy can be held in
 * one object. Unlike the other beans it implements Serializable directly instead of extending
 * BaseBean.
 */
package com.pl.yongpai.edu.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolsJson implements Serializable {
    private String id ;
    private String name;
    /**
     * Nothing here creates this list, so it stays null until set.
     */
    private List<SchoolsJson> child;

    public List<SchoolsJson> getChild() {
        return child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChild(List<SchoolsJson> child) {
        this.child = child;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
