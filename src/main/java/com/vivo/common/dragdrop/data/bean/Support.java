/*
 * Mutable holder of five strings, one string list and one int count, each read and written through
 * plain accessors that do no checking or conversion.
 */
package com.vivo.common.dragdrop.data.bean;

import java.util.List;

public class Support {

    private String activityName;
    /**
     * The setter stores the given list reference and the getter returns that same list, so a
     * caller that changes the returned list changes this bean; it is null until set.
     */
    private List<String> activityNameBlackList;
    /**
     * Primitive int, so it reads 0 until setEncodeTimes is called; negative values are stored as
     * given.
     */
    private int encodeTimes;
    private String packageName;
    private String supportType;
    private String url;
    private String urlAppend;

    public String getActivityName() {
        return activityName;
    }

    public List<String> getActivityNameBlackList() {
        return activityNameBlackList;
    }

    public int getEncodeTimes() {
        return encodeTimes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSupportType() {
        return supportType;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlAppend() {
        return urlAppend;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityNameBlackList(List<String> activityNameBlackList) {
        this.activityNameBlackList = activityNameBlackList;
    }

    public void setEncodeTimes(int encodeTimes) {
        this.encodeTimes = encodeTimes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlAppend(String urlAppend) {
        this.urlAppend = urlAppend;
    }

}
