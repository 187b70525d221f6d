/*
 * Mutable record of six strings, read and written through unchecked accessors, with a toString
 * that renders every field on one line.
 */
package com.vivo.common.dragdrop.data.bean;

public class WidgetItemBean {
    private String widgetId;
    private String widgetName;
    private String activityName;
    private String packageName;
    private String options;
    private String defaultMatchId;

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

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null field prints as the word null inside
        // quotes; with widgetId set to w1 and nothing else set, the result starts
        // WidgetItemBean{widgetId='w1', widgetName='null', and ends with defaultMatchId='null'}.
        return "WidgetItemBean{" +
                "widgetId='" + widgetId + '\'' +
                ", widgetName='" + widgetName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", options='" + options + '\'' +
                ", defaultMatchId='" + defaultMatchId + '\'' +
                '}';
    }
}
