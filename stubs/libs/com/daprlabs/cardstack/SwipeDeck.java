// Stand-in for com.daprlabs.cardstack.SwipeDeck (card-stack library, not on Maven Central):
// a small replacement written from the app's calls (MainActivity).
package com.daprlabs.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's cards from {@code topPosition} as a stack of two: the top card and the one under it.
 * The lower card is bound first and the top card last. A horizontal drag or fling past a third of the
 * width, or swipeTopCardLeft/Right, removes the top card and reports its adapter position.
 */
public class SwipeDeck extends FrameLayout {

    private static final int VISIBLE_CARDS = 2;
    private static final float CARD_OFFSET_DP = 8f;
    private static final int RELEASE_DURATION = 200;
    private static final int MIN_FLING_VELOCITY_DP = 600;

    private BaseAdapter adapter;
    private SwipeEventCallback eventCallback;
    private int topPosition;
    private boolean swiping;

    private float downX;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildCards();
        }

        @Override
        public void onInvalidated() {
            buildCards();
        }
    };

    public SwipeDeck(Context context) {
        this(context, null);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout attributes are ignored in this stub. The library reads max_visible and
        // card_spacing from the layout, but here two cards are always shown, CARD_OFFSET_DP apart.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        topPosition = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        buildCards();
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /** Restarts the deck with the card at this adapter position on top. */
    public void setSelection(int position) {
        topPosition = Math.max(0, position);
        buildCards();
    }

    public void swipeTopCardLeft(int duration) {
        swipeTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        swipeTopCard(true, duration);
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void buildCards() {
        removeAllViews();
        swiping = false;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        float offset = CARD_OFFSET_DP * getResources().getDisplayMetrics().density;
        for (int i = Math.min(VISIBLE_CARDS, count - topPosition) - 1; i >= 0; i--) {
            View card = adapter.getView(topPosition + i, null, this);
            card.setTranslationX(0f);
            card.setTranslationY(i * offset);
            card.setRotation(0f);
            // Each card goes above the lower ones already added.
            addView(card);
        }
    }

    private void swipeTopCard(final boolean right, int duration) {
        final View card = topCard();
        if (card == null || swiping) {
            return;
        }
        swiping = true;
        if (duration <= 0) {
            finishSwipe(card, right);
            return;
        }
        float distance = Math.max(getWidth(), card.getWidth()) * 1.5f + 1f;
        card.animate()
                .translationX(right ? distance : -distance)
                .rotation(right ? 20f : -20f)
                .setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishSwipe(card, right);
                    }
                });
    }

    private void finishSwipe(View card, boolean right) {
        removeView(card);
        int position = topPosition;
        topPosition++;
        if (eventCallback != null) {
            if (right) {
                eventCallback.cardSwipedRight(position);
            } else {
                eventCallback.cardSwipedLeft(position);
            }
            if (adapter == null || topPosition >= adapter.getCount()) {
                eventCallback.cardsDepleted();
            }
        }
        buildCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topCard() == null || swiping) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = topCard();
        if (card == null || swiping) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already started tracking this touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                float dx = ev.getX() - downX;
                if (dragging || Math.abs(dx) > touchSlop) {
                    dragging = true;
                    card.setTranslationX(dx);
                    card.setRotation(getWidth() == 0 ? 0f : 15f * dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev);
                release(card, ev.getX() - downX);
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                card.animate().translationX(0f).rotation(0f).setDuration(RELEASE_DURATION);
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        if (eventCallback != null) {
            eventCallback.cardActionDown();
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private void endTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
        if (eventCallback != null) {
            eventCallback.cardActionUp();
        }
    }

    private void release(View card, float dx) {
        float velocity = 0f;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        float minFling = MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
        boolean pastThreshold = Math.abs(dx) > getWidth() / 3f;
        boolean fling = Math.abs(velocity) > minFling && Math.signum(velocity) == Math.signum(dx);
        if (dragging && (pastThreshold || fling)) {
            swipeTopCard(dx > 0, RELEASE_DURATION);
        } else {
            card.animate().translationX(0f).rotation(0f).setDuration(RELEASE_DURATION);
        }
    }

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }
}
