/*
 * Plain mutable holder for six string fields, each read and written through its own getter and
 * setter with no checks, so any field stays null until it is set.
 */
package com.vivo.common.dragdrop.data.bean;

/**
 * Carries the same six string fields as WidgetItemBean, though nothing here converts one type into
 * the other.
 */
public class FunctionList {

    private String activityName;
    private String defaultMatchId;
    private String options;
    private String packageName;
    private String widgetId;
    private String widgetName;

    public String getActivityName() {
        return activityName;
    }

    public String getDefaultMatchId() {
        return defaultMatchId;
    }

    public String getOptions() {
        return options;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDefaultMatchId(String defaultMatchId) {
        this.defaultMatchId = defaultMatchId;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

}
