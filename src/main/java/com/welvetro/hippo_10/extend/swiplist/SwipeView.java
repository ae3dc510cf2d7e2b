package com.welvetro.hippo_10.extend.swiplist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show the actions behind its content (tv_left / tv_right inside
 * the content item view), and tells its listener when it starts to slide, opens or closes.
 */
public class SwipeView extends FrameLayout {
    private static final int SLIDE_PIXELS = 40;
    private View left;
    private View right;
    private OnSlideListener listener;
    private float downX;
    private boolean open;

    public SwipeView(Context context) {
        super(context);
    }

    /** The row's view; its tv_left / tv_right actions show only while the row is slid open. */
    public void setContentItemView(View view) {
        removeAllViews();
        addView(view);
        left = view.findViewById(com.welvetro.hippo_10.R.id.tv_left);
        right = view.findViewById(com.welvetro.hippo_10.R.id.tv_right);
        show(false);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Closes the row. */
    public void shrink() {
        if (open) {
            show(false);
            report(OnSlideListener.SLIDE_STATUS_OFF);
        }
    }

    private void show(boolean on) {
        open = on;
        left.setVisibility(on ? View.VISIBLE : View.GONE);
        right.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void report(int status) {
        if (listener != null) {
            listener.onSlide(this, status);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > SLIDE_PIXELS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (dx < -SLIDE_PIXELS && !open) {
                report(OnSlideListener.SLIDE_STATUS_START_SCROLL);
                show(true);
                report(OnSlideListener.SLIDE_STATUS_ON);
            } else if (dx > SLIDE_PIXELS) {
                shrink();
            }
        }
        return true;
    }
}
