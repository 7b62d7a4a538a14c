/*
 * Converts touches on a view into up, down, left and right swipe callbacks. onTouch forwards each
 * event to a GestureDetector, whose inner listener classifies a fling by its dominant axis and
 * calls the matching OnSwipeListener method. Set the listener before flings can arrive; with none
 * set, the call fails inside onFling and the exception is only printed.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

    private OnSwipeListener onSwipeListener;
    private GestureDetector gestureDetector;

    public SwipeDetector(Context c) {
        gestureDetector = new GestureDetector(c, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Because onDown returns true, each down event counts as handled, which keeps the later
        // moves and the fling coming here.
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public interface OnSwipeListener {
        void onSwipeUp();
        void onSwipeDown();
        void onSwipeRight();
        void onSwipeLeft();
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Travel is in pixels and fling speed in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides and a tie goes to the vertical branch: dx 150, dy 40, vX
                // 300 is a right swipe, while dx 80 fails the distance limit and fires nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(vX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeListener.onSwipeRight();
                        } else {
                            onSwipeListener.onSwipeLeft();
                        }
                    }
                }
                else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(vY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeListener.onSwipeDown();
                    } else {
                        onSwipeListener.onSwipeUp();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }
    }

}
