/*
 * Wraps a list in a vertical layout with a hidden tip text above it and another below it. When a
 * drag goes past the touch slop downward with the list at its top, or upward with it at its
 * bottom, onInterceptTouchEvent takes the gesture from the list. onTouchEvent then updates the tip
 * text, and a release beyond refreshDistance sets refreshing and calls the matching listener. No
 * new pull starts until the listener's owner calls the matching complete method.
 */
package com.pribezo.xh.qy.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表的下拉刷新、上拉加载：列表在顶部时下拉、在底部时上拉，拉过一段距离松手就回调监听；
 * 回调方做完后调 onHeaderRefreshComplete / onFooterRefreshComplete 收起
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Direction of the gesture in progress; it is chosen once per gesture and reset on each down
     * and release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 60 dp in pixels; at density 2 a pull must cover 120 px before a release triggers anything.
     */
    private final int refreshDistance;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;
    /**
     * Text from the last finished header refresh, appended to the 下拉刷新 prompt of later pulls.
     */
    private CharSequence lastUpdated = "";
    private float downY;
    private int pull = PULL_NONE;
    /**
     * Set just before a listener is called and cleared only by the two complete methods; while it
     * is set, pullDirection returns PULL_NONE.
     */
    private boolean refreshing;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createTip(context);
        footerView = createTip(context);
        // The header goes in at index 0 before the XML children are added, so it ends up above
        // them.
        addView(headerView, 0);
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, 20, 0, 20);
        tip.setVisibility(GONE);
        return tip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added once inflation is done, so it lands after the XML children.
        addView(footerView);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerRefreshListener = listener;
    }

    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        this.lastUpdated = lastUpdated;
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        refreshing = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            pull = pullDirection(ev.getY() - downY);
        }
        // Returning true once a direction is known takes the rest of the gesture from the list, so
        // later events arrive in onTouchEvent.
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy is measured from the last down point; a down event ignores it because downY is reset
        // below.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullDirection(dy);
                }
                if (pull == PULL_DOWN) {
                    // Example with refreshDistance 120: at dy 80 the header shows 下拉刷新 with the
                    // last update text, and at dy 130 it shows 松开刷新.
                    showTip(headerView, dy >= refreshDistance ? "松开刷新" : "下拉刷新  " + lastUpdated);
                } else if (pull == PULL_UP) {
                    showTip(footerView, -dy >= refreshDistance ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a cancelled pull that went past the distance
            // still calls the listener.
            case MotionEvent.ACTION_CANCEL:
                if (pull == PULL_DOWN && dy >= refreshDistance && headerRefreshListener != null) {
                    refreshing = true;
                    showTip(headerView, "正在刷新...");
                    headerRefreshListener.onHeaderRefresh(this);
                } else if (pull == PULL_UP && -dy >= refreshDistance && footerRefreshListener != null) {
                    refreshing = true;
                    showTip(footerView, "正在加载...");
                    footerRefreshListener.onFooterRefresh(this);
                } else {
                    // Short pulls, and pulls with no listener set, just hide both tips.
                    headerView.setVisibility(GONE);
                    footerView.setVisibility(GONE);
                }
                pull = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showTip(TextView tip, CharSequence text) {
        tip.setText(text);
        tip.setVisibility(VISIBLE);
    }

    /**
     * 正在刷新时不再接手；列表在顶部才能下拉，在底部才能上拉
     */
    private int pullDirection(float dy) {
        // Moves smaller than touchSlop in either direction never start a pull, which leaves taps
        // and small jitters to the list.
        if (refreshing || Math.abs(dy) < touchSlop) {
            return PULL_NONE;
        }
        AdapterView<?> list = findList();
        // With no AdapterView child there is nothing to scroll, so any vertical drag past the slop
        // counts as a pull.
        if (dy > 0 && (list == null || isAtTop(list))) {
            return PULL_DOWN;
        }
        if (dy < 0 && (list == null || isAtBottom(list))) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /**
     * Returns the first AdapterView child; the header and footer are TextViews and are skipped.
     */
    private AdapterView<?> findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                return (AdapterView<?>) child;
            }
        }
        return null;
    }

    private boolean isAtTop(AdapterView<?> list) {
        // An empty list counts as at the top; otherwise the first item must be visible with its
        // top not above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean isAtBottom(AdapterView<?> list) {
        int count = list.getChildCount();
        // An empty list also counts as at the bottom; otherwise the last item must be visible with
        // its bottom inside the bottom padding.
        return count == 0
                || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
