/*
 * Holds a text label and an int version as plain mutable fields, which subclasses may also read
 * and write directly.
 */
package com.vivo.common.dragdrop.data.bean;

public class BaseConfig {
    protected String label;
    protected int version;

    public String getLabel() {
        return label;
    }

    public int getVersion() {
        return version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
