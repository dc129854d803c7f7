/*
 * Stand-in for com.ysnows.page.PageBehavior (the ScrollPage library), which no registry here serves:
 * only the listener that PageContainer calls when it turns to its other page.
 */
package com.ysnows.page;

public class PageBehavior {

    public interface OnPageChanged {
        void toTop();

        void toBottom();
    }
}
