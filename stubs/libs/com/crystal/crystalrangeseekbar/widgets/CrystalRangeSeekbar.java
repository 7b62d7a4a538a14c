// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (not on Maven Central):
// a small two-thumb range bar. Bounds come from the layout's app:min_value / app:max_value (float attrs), else 0..100.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float selectedMin;
    private float selectedMax;
    private float minStartValue;
    private float maxStartValue;
    private OnRangeSeekbarChangeListener listener;
    private boolean draggingMinThumb;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only min_value and max_value are read in this stub. The library also reads its colour,
        // step and gap attributes from the layout; here those are ignored, and the fixed paints
        // set below are used instead.
        minValue = readFloatAttr(context, attrs, "min_value", minValue);
        maxValue = readFloatAttr(context, attrs, "max_value", maxValue);
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        selectedMin = minStartValue = minValue;
        selectedMax = maxStartValue = maxValue;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(0, 150, 136));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0, 150, 136));
    }

    /** Reads an app attribute declared in the app's resources by name; the default when it is not declared or set. */
    private static float readFloatAttr(Context context, AttributeSet attrs, String name, float defValue) {
        if (attrs == null) {
            return defValue;
        }
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getFloat(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** Moves the thumbs to the start values and reports the range. */
    public void apply() {
        selectedMin = clamp(Math.min(minStartValue, maxStartValue));
        selectedMax = clamp(Math.max(minStartValue, maxStartValue));
        invalidate();
        notifyListener();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    private float barStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float valueToX(float value) {
        float span = maxValue - minValue;
        return barStart() + (span == 0 ? 0 : (value - minValue) / span * barWidth());
    }

    private float xToValue(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - barStart()) / barWidth()));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(barStart(), cy, barStart() + barWidth(), cy, barPaint);
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        canvas.drawLine(left, cy, right, cy, rangePaint);
        canvas.drawCircle(left, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(right, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMinThumb = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                        || (selectedMin == selectedMax && value < selectedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float value) {
        if (draggingMinThumb) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        notifyListener();
    }
}
