package com.torviria.widget.components.indexbar;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the index bar: its text, whether it stays unfolded (special), and for a "." row in
 * simplified mode the entries folded into it.
 */
public class VIndexBarContent {
    private String content;
    private boolean special;
    private boolean placeHolder;
    private final List<VIndexBarContent> placedContent = new ArrayList<VIndexBarContent>();

    public VIndexBarContent(String content, boolean special) {
        this.content = content;
        this.special = special;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Copies the given entries in; with replace the earlier ones are dropped first. The caller
     * keeps reusing its list, so it is never held.
     */
    public void addPlacedContent(List<VIndexBarContent> contents, boolean replace) {
        if (replace) {
            placedContent.clear();
        }
        if (contents != null) {
            placedContent.addAll(contents);
        }
    }

    public List<VIndexBarContent> getPlacedContent() {
        return placedContent;
    }
}
