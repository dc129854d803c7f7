/*
 * Stand-in for com.ysnows.page.PageContainer (the ScrollPage library), which no registry here serves:
 * two pages, its first two children, one above the other. Dragging up once the first page is scrolled to its end
 * turns to the second (toBottom); dragging down while the second is at its top turns back (toTop).
 */
package com.ysnows.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PageContainer extends FrameLayout {
    private final int slop;
    private PageBehavior.OnPageChanged listener;
    private int page;
    private float downY;

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChanged(PageBehavior.OnPageChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, (i - page) * height, right - left, (i - page + 1) * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && turns(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && turns(ev.getY() - downY)) {
            page = 1 - page;
            requestLayout();
            if (listener != null) {
                if (page == 1) {
                    listener.toBottom();
                } else {
                    listener.toTop();
                }
            }
        }
        return true;
    }

    /** A drag of dy turns the page: up past the first page's end, or down past the second page's top. */
    private boolean turns(float dy) {
        return page == 0 ? dy < -slop && !getChildAt(0).canScrollVertically(1)
                : dy > slop && !getChildAt(1).canScrollVertically(-1);
    }
}
