/*
 * Custom view that draws one arrow bitmap at its top-left corner and is moved vertically through
 * its translation. Its measured size follows the arrow bitmap along any dimension declared as
 * wrap_content.
 */
package com.torlemex.mr.jlt.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.torlemex.mr.jlt.R;

public class ArrowAnimationView extends View {
    Resources resources;

    /**
     * Field initializers run after the superclass constructor, so getResources() is usable here;
     * the inline assignment fills resources before the next initializer reads it.
     */
    private final Bitmap bg = BitmapFactory.decodeResource(resources = getResources(), R.mipmap.back_ground_scroll);
    private final Bitmap arrow = BitmapFactory.decodeResource(resources, R.mipmap.vr_contect_back);

    public ArrowAnimationView(Context context) {
        super(context);
        resources = getResources();
    }

    public ArrowAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        mode = MeasureSpec.getMode(heightMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);
        int mWidth = arrow.getWidth();
        int mHeight = arrow.getHeight();
        // Only wrap_content dimensions take the arrow's size; the other dimension uses the spec
        // size, and when neither is wrap_content the result of super.onMeasure is kept.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(mWidth, mHeight);
        else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(mWidth, hsize);
        else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
            setMeasuredDimension(wsize, mHeight);
    }

    /**
     * Moves the view by translation, which shifts where it is drawn without a new layout pass.
     */
    public void setYValue(float y) {
        Log.e("TAG","setTranslationY = " + y);
        this.setTranslationY(y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(arrow, 0, 0, paint);
    }
}
