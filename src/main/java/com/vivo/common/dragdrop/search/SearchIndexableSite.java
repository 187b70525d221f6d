/*
 * Plain holder pairing a child screen's class and title with its parent's.
 */
package com.vivo.common.dragdrop.search;

public class SearchIndexableSite {
    public String childClass;
    public String childTitle;
    public String parentClass;
    public String parentTitle;
}
