/*
 * Callback through which a drag UI receives integer state changes.
 */
package com.vivo.dragdrop.ui;

public interface DragUiListener {
    public void notifyState(int state);
}
