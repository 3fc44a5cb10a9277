/*
 * Lets callers pin a layout's height and read back the pinned value.
 */
package com.transsion.widgetslistitemlayout;

public interface OSFixedClipLayout {
    void setFixedHeight(int height);
    int getFixedHeight();
}
