/*
 * Stand-in for the maker's widgetslib OSSeekbar, which no registry serves: the framework's
 * SeekBar does the work.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class OSSeekbar extends SeekBar {
    public OSSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
