package com.talvirio.yiqigouwu.view;

import android.view.View;

/**
 * Tells ScrollableLayout whether the current page's scrolling view is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer m_container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        m_container = container;
    }

    View getScrollableView() {
        return m_container == null ? null : m_container.getScrollableView();
    }

    // A missing container or view counts as being at the top.
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
