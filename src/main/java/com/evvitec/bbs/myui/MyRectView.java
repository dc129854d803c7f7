/*
 * Custom view that paints six solid green rectangles at fixed positions, laid out as bars standing
 * on one baseline.
 */
package com.evvitec.bbs.myui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制矩形
 */
public class MyRectView extends View
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRectView(Context context) {
        super(context);
    }

    public MyRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        // Coordinates are raw pixels (left, top, right, bottom) and are not scaled to the view
        // size. Each bar is 60 px wide with 40 px gaps and ends at bottom 350; the tops climb from
        // 330 to 50, so the heights grow from 20 to 300.
        canvas.drawRect(170, 330, 230, 350, paint);
        canvas.drawRect(270, 260, 330, 350, paint);
        canvas.drawRect(370, 230, 430, 350, paint);
        canvas.drawRect(470, 200, 530, 350, paint);
        canvas.drawRect(570, 150, 630, 350, paint);
        canvas.drawRect(670, 50, 730, 350, paint);

    }
}
