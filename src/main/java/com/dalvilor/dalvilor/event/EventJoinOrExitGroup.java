/*
 * Event holding a single cell position, which reads 0 until setCellPosiiton runs; the field is
 * package-visible as well.
 */
package com.dalvilor.dalvilor.event;

public class EventJoinOrExitGroup {
    int cellPosition;

    public EventJoinOrExitGroup() {
    }

    public int getCellPosiiton() {
        return cellPosition;
    }

    public void setCellPosiiton(int cellPosition) {
        this.cellPosition = cellPosition;
    }
}
