/*
 * Draws the drawable through a matrix made of two parts: fitMatrix scales and centres the image to
 * fit the view, and zoomMatrix applies the user's pinch zoom and drag on top, in view pixels.
 * fitImage rebuilds the fit and clears the zoom whenever the image or the view size changes. The
 * scale listener and onTouchEvent change only zoomMatrix, and applyMatrix combines both matrices
 * and hands the result to the ImageView. zoom is the running zoom factor that each pinch step is
 * clamped against.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user zoom it with two fingers (between
 * the min and max zoom) and drag it while zoomed.
 */
public class TouchImageView extends ImageView {

    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running zoom and then scales by the ratio actually allowed: at zoom
                // 2.5 with maxZoom 3 and a gesture factor of 1.5, newZoom is 3 and factor is 1.2.
                float newZoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // At or below 1 the zoom matrix is cleared, which also drops any drag offset, so
                // the image returns to its centred fit.
                if (zoom <= 1f)
                    zoomMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    /**
     * A new limit is only applied by the next pinch step; the current zoom is not changed here.
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public void setMinZoom(float min) {
        minZoom = min;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // called from the super constructor before the fields are set
        if (zoomMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        // CENTER keeps the aspect ratio: a 400x200 image in a 1000x1000 view scales by 2.5 to
        // 1000x500 and sits 250 pixels from the top.
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        zoom = 1f;
        applyMatrix();
    }

    private void applyMatrix() {
        // The copy keeps fitMatrix unchanged, and postConcat applies zoomMatrix after the fit.
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger, while zoomed and not mid-pinch; the last position is
                // updated anyway, so a drag that follows a pinch starts without a jump.
                if (!scaleDetector.isInProgress() && isZoomed() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // continue dragging from the finger that stays down
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        // The super call keeps View's click handling, and returning true keeps the rest of the
        // gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }
}
