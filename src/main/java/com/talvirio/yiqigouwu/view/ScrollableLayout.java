package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header. An upward drag scrolls the layout until the header
 * is gone (maxY = header height), then the current container's view scrolls; a downward drag brings
 * that view back to its top before the header comes back.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper m_helper = new ScrollableHelper();
    private final Scroller m_scroller;
    private final int m_touchSlop;
    private final int m_minFlingVelocity;
    private final int m_maxFlingVelocity;
    private VelocityTracker m_velocityTracker;
    private OnScrollListener m_onScrollListener;
    private int m_maxY;
    private int m_curY;
    private float m_downX;
    private float m_downY;
    private float m_lastY;
    private boolean m_dragging;   // a vertical drag is under way
    private boolean m_ignore;     // a horizontal drag: left to the children
    private boolean m_consuming;  // the layout itself takes the moves
    private boolean m_flingUp;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        m_scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        m_touchSlop = config.getScaledTouchSlop();
        m_minFlingVelocity = config.getScaledMinimumFlingVelocity();
        m_maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return m_helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        m_onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // The children below the header get the full height once the header has scrolled away.
        m_maxY = headerHeight();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + m_maxY, MeasureSpec.EXACTLY));
        m_maxY = headerHeight();
        // The layout itself keeps the given height; its children reach below it.
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        if (getScrollY() > m_maxY) {
            scrollTo(0, m_maxY);
        }
    }

    private int headerHeight() {
        View header = getChildAt(0);
        if (header.getVisibility() == GONE) {
            return 0;
        }
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        return header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, m_maxY));
        super.scrollTo(x, y);
        if (y != m_curY) {
            m_curY = y;
            if (m_onScrollListener != null) {
                m_onScrollListener.onScroll(y, m_maxY);
            }
        }
    }

    // Pull-to-refresh above this layout may start only when the header and the list are at the top.
    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 || !m_helper.isTop() : super.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_downX = x;
                m_downY = y;
                m_lastY = y;
                m_dragging = m_ignore = m_consuming = false;
                m_scroller.abortAnimation();
                if (m_velocityTracker == null) {
                    m_velocityTracker = VelocityTracker.obtain();
                }
                m_velocityTracker.clear();
                m_velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (m_velocityTracker != null) {
                    m_velocityTracker.addMovement(ev);
                }
                if (!m_dragging && !m_ignore) {
                    float dx = Math.abs(x - m_downX);
                    float dy = Math.abs(y - m_downY);
                    if (dy > m_touchSlop && dy > dx) {
                        m_dragging = true;
                        m_lastY = y;
                    } else if (dx > m_touchSlop) {
                        m_ignore = true;
                    }
                }
                if (m_dragging) {
                    int delta = (int) (m_lastY - y);
                    m_lastY -= delta;
                    // Up: the header goes first; down: only once the list is at its top.
                    float dir = delta != 0 ? delta : m_downY - y;
                    boolean take = dir > 0 ? getScrollY() < m_maxY : getScrollY() > 0 && m_helper.isTop();
                    if (take) {
                        if (!m_consuming) {
                            m_consuming = true;
                            redispatch(ev, MotionEvent.ACTION_CANCEL);
                        }
                        scrollBy(0, delta);
                        return true;
                    }
                    if (m_consuming) {
                        // The child starts afresh from here, so it does not jump by what the layout took.
                        m_consuming = false;
                        redispatch(ev, MotionEvent.ACTION_DOWN);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = m_consuming;
                if (consumed && ev.getActionMasked() == MotionEvent.ACTION_UP && m_velocityTracker != null) {
                    m_velocityTracker.computeCurrentVelocity(1000, m_maxFlingVelocity);
                    int vy = (int) -m_velocityTracker.getYVelocity();
                    if (Math.abs(vy) > m_minFlingVelocity) {
                        m_flingUp = vy > 0;
                        m_scroller.fling(0, getScrollY(), 0, vy, 0, 0, 0, m_maxY);
                        postInvalidateOnAnimation();
                    }
                }
                m_consuming = m_dragging = false;
                if (consumed) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void redispatch(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    @Override
    public void computeScroll() {
        if (m_scroller.computeScrollOffset()) {
            scrollTo(0, m_scroller.getCurrY());
            if (m_flingUp && getScrollY() >= m_maxY) {
                // The header is gone: the list carries on with the fling.
                View view = m_helper.getScrollableView();
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).fling(0, (int) m_scroller.getCurrVelocity());
                } else if (view instanceof AbsListView) {
                    ((AbsListView) view).fling((int) m_scroller.getCurrVelocity());
                }
                m_scroller.abortAnimation();
                return;
            }
            postInvalidateOnAnimation();
        }
    }

    // Brings both the list and the header back to the top.
    public void scrollToTop() {
        m_scroller.abortAnimation();
        View view = m_helper.getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        } else if (view != null) {
            view.scrollTo(0, 0);
        }
        scrollTo(0, 0);
    }
}
