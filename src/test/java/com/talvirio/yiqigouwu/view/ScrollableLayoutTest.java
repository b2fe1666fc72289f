/*
 * Drags the earn-coin tab's ScrollableLayout with synthetic touch events and checks its order of
 * scrolling. The header collapses before the goods list scrolls, and it comes back only once the
 * list is at its top. Swipe-to-refresh is enabled only when the header is fully shown. drag
 * spreads each gesture over 1.6 seconds and ends it with a pause.
 */
package com.talvirio.yiqigouwu.view;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScrollableLayoutTest extends AppTest {
    // A slow drag that stops before it lifts, so that no fling follows.
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Twenty moves, 50 ms apart, each covering 1/20 of the distance; for 400 to 300 that is 5
        // px a step.
        for (int i = 1; i <= 20; ++i) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        // Holding at toY until 1500 ms brings the speed near zero before the up event at 1600 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, toY, 0));
        settle();
    }

    @Test
    public void headerGoesBeforeTheListScrollsAndComesBackAfterTheListIsAtItsTop() {
        MainActivity main = EarnCoinFragmentTest.openEarnCoinTab();
        ScrollableLayout layout = (ScrollableLayout) main.findViewById(R.id.scrollableLayout);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_container);
        RecyclerView list = EarnCoinFragmentTest.goods(main);
        // The header height is the furthest the layout scrolls.
        int maxY = main.findViewById(R.id.header).getHeight();

        // A 100 px drag up only part-collapses the header; the list stays at its top, and swipe is
        // off.
        drag(layout, 400, 300);
        assertTrue(layout.getScrollY() > 0 && layout.getScrollY() < maxY);
        assertFalse(list.canScrollVertically(-1));
        assertFalse(swipe.isEnabled());

        // The first drag finishes collapsing the header, and the second then scrolls the list.
        drag(layout, 400, 0);
        drag(layout, 400, 0);
        assertEquals(maxY, layout.getScrollY());
        assertTrue(list.canScrollVertically(-1));

        // A short drag down scrolls the list back first, so the header stays collapsed.
        drag(layout, 150, 250);
        assertEquals(maxY, layout.getScrollY());
        assertTrue(list.canScrollVertically(-1));
        // Four 300 px drags down bring the list to its top first, then show the whole header
        // again.
        for (int i = 0; i < 4; ++i) drag(layout, 100, 400);
        assertFalse(list.canScrollVertically(-1));
        assertEquals(0, layout.getScrollY());
        assertTrue(swipe.isEnabled());
    }
}
