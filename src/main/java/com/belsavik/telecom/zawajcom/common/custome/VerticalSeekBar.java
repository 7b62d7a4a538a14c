/*
 * Reuses the horizontal SeekBar with width and height swapped: onMeasure and onSizeChanged hand
 * the superclass the swapped dimensions, and onDraw rotates the canvas so its track runs
 * vertically. onTouchEvent replaces the superclass touch handling by mapping the touch height to
 * progress. The listener is kept here because this touch handling calls its start and stop
 * callbacks itself.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged vertically: the bottom is the minimum, the top the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track and thumb as if the bar were h wide and w tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures with the specs swapped, then swaps the result back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb position depends on the swapped size, so lay it out again
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                setPressed(true);
                // fall through: the touch point sets the progress
            case MotionEvent.ACTION_MOVE:
                // Progress rises from the bottom edge: with height 200, max 100 and a touch at y
                // 50, fraction is 0.75 and progress is 75. Touches past either end clamp to 0 or
                // max.
                float fraction = 1f - event.getY() / getHeight();
                fraction = Math.max(0f, Math.min(1f, fraction));
                setProgress(Math.round(fraction * getMax()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
