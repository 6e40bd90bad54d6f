/*
 * Converts between a two-column grid's first visible position and a pixel scroll offset, treating
 * every row as rowHeight (253) pixels tall, so a scroll position can be saved and restored.
 */
package com.weldetia.mediaorder.helper;

import android.view.View;
import android.widget.GridView;

public class GridViewHelper {
    public static int rowHeight = 253;
    public static int getGridScrollY(GridView gv) {
        int pos = gv.getFirstVisiblePosition();
        View v = gv.getChildAt(0);
        int top = 0;
        if (v != null)
            top = v.getTop();
        return YFromPos(pos) - top;
    }
    private static int YFromPos(int pos) {
        int rowYOffset = pos/2;
        // Odd positions round up to the next row: pos 3 gives 1 + 1 = 2 rows, 506 px, and pos 4
        // also gives 506.
        rowYOffset = ( (pos - 2*rowYOffset) > 0) ? rowYOffset+1 : rowYOffset;
        return rowHeight * rowYOffset;
    }
    public static void scrollGridToY(int scrollY, GridView gv) {
        int oldY = gv.getScrollY();
        int rowYOffset = oldY / rowHeight;
        int oldOffset = oldY - (rowYOffset * rowHeight);
        // For scrollY 600: row 2, remainder 94. Position 4 is selected, then the grid scrolls by
        // 94 minus the remainder of the current scrollY.
        rowYOffset = scrollY / rowHeight;
        int newYOffset = scrollY - (rowYOffset * rowHeight);
        gv.setSelection(rowYOffset*2);
        gv.scrollBy(0,newYOffset-oldOffset);
    }
}
