/*
 * Draws one filled rectangle covering the view's full height and a ratio of its width, anchored to
 * the left or right edge. Ratio, fill color and side are read from XML attributes on construction
 * and may be changed by setters; only setRaitoChange requests a redraw, the others show at the
 * next draw.
 */
package com.evvitec.bbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evvitec.bbs.R;

/**
 * 矩形宽度占其所属view宽度的一定比例view控件
 */
public class RatioRectView extends View {
    /**
     * Used unclamped as a fraction of the width, so 1 fills the whole view and values above 1
     * reach past it.
     */
    private float mRatio = 0;//默认0%
    private Paint mPaint;
    private int mFillColor = Color.BLACK;
    private RectF rect = new RectF(0, 0, 0, 0);
    /**
     * Any value other than 0 is treated as the right side.
     */
    private int mFromSide = 0;//从某个边开始填充，0从左开始填充；1从右开始填充


    public RatioRectView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, which is allowed here and yields the
        // attribute defaults.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioRectView);
        mRatio = attributes.getFloat(R.styleable.RatioRectView_ratio, 0);
        mFillColor = attributes.getColor(R.styleable.RatioRectView_fillColor, Color.BLACK);
        mFromSide = attributes.getInt(R.styleable.RatioRectView_fromSide, 0);
        attributes.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mFillColor);
        float canvasWith = getWidth();
        // Example: width 200 and ratio 0.3 give 60, drawn over x 0 to 60 from the left or x 140 to
        // 200 from the right.
        float rectWith = canvasWith * mRatio;
        float rectHeight = getHeight();
        if (mFromSide == 0) {
            rect.right = rectWith;
        } else {
            rect.left = canvasWith - rectWith;
            rect.right = canvasWith;
        }

        rect.bottom = rectHeight;
        canvas.drawRect(rect, mPaint);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setFromSide(int fromSide) {
        mFromSide = fromSide;
    }

    public void setRaitoChange(float ratio) {
        mRatio = ratio;
        invalidate();
    }
}
