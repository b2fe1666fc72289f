/*
 * Tests the launcher's first tab and shares helpers with the other earn-coin tests: opening the
 * tab, reaching its goods RecyclerView, reading a row's title and loading the next page. Adapter
 * counts here include one load-more footer, so a page of ten rows shows as 11 items. The tests
 * rebuild the tab's view, tap the tasks and the first banner, and pull to refresh after paging.
 * They then use the floating button to return to the top.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvirio.yiqigouwu.AdWebActivity;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.activity.RunActivity;
import com.talvirio.yiqigouwu.exchangegoods.ExchangeGoodsDetailSelfActivity;
import com.talvirio.yiqigouwu.view.ScrollableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarnCoinFragmentTest extends AppTest {
    // The launcher's first tab with its tasks and first goods page shown.
    public static MainActivity openEarnCoinTab() {
        // setup runs create, start and resume, so the tab has already started its requests when
        // this returns.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView tasks = (GridView) main.findViewById(R.id.taskGrid);
        // A goods count above 1 means at least one row besides the footer.
        waitFor(() -> tasks.getAdapter().getCount() == 4 && goods(main).getAdapter().getItemCount() > 1);
        return main;
    }

    // The first goods list of the screen (精品推荐 on the home tab).
    public static RecyclerView goods(Activity activity) {
        // UltimateRecyclerView wraps the real list in its mRecyclerView field, and scrolling and
        // layout are driven on that inner list.
        return ((UltimateRecyclerView) activity.findViewById(R.id.recyclerView)).mRecyclerView;
    }

    static String rowTitle(RecyclerView list, int position) {
        // A view holder exists only for laid-out rows, so the row is scrolled into view and
        // settled first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    // Scrolls to the end, which asks the next page, and waits for the list to reach rows (+ footer).
    static void loadMore(final RecyclerView list, final int rows) {
        // Scrolling far past any list height reaches the footer. With ten rows shown,
        // loadMore(list, 20) waits for 21 items once page two arrives.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
    }

    @Test
    public void viewBuiltAgainKeepsThreeGoodsPages() {
        MainActivity main = openEarnCoinTab();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab0");
        // commitNow runs each transaction at once, so the detach destroys the view and the attach
        // builds a new one before the assertion.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The rebuilt view's pager must still hold all three pages.
        assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    private static Intent tapTask(MainActivity main, int position) {
        GridView tasks = (GridView) main.findViewById(R.id.taskGrid);
        // The position is also passed as the item id. The started intent is taken off
        // Robolectric's queue, so each call sees only its own tap.
        tasks.performItemClick(tasks.getChildAt(position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tasksAndBannerOpenTheirTargets() {
        MainActivity main = openEarnCoinTab();
        String text = screenText(main);
        assertTrue(text, text.contains("走路赚金豆") && text.contains("新手礼包") && text.contains("常见问题") && text.contains("关于我们"));

        // Signed out, the walking task opens the sign-in screen; after sign-in the same tap opens
        // the walking screen.
        assertEquals(LoginActivity.class.getName(), tapTask(main, 0).getComponent().getClassName());
        String uid = newUid();
        LoginTest.signIn(uid, null);
        assertEquals(RunActivity.class.getName(), tapTask(main, 0).getComponent().getClassName());

        Intent self = tapTask(main, 1);
        assertEquals(ExchangeGoodsDetailSelfActivity.class.getName(), self.getComponent().getClassName());
        assertTrue(self.getStringExtra("dtoexchangegoods").contains("新手礼包定制帆布袋"));

        Intent web = tapTask(main, 2);
        assertEquals(AdWebActivity.class.getName(), web.getComponent().getClassName());
        // The FAQ address is the server's base URL with the signed-in uid appended.
        assertEquals(SERVER.baseUrl() + "index.php?method=System.faq&taobaouid=" + uid, web.getStringExtra("url"));
        assertEquals("常见问题", web.getStringExtra("title"));

        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Banner position 0 is selected before the click so that the first slide is the one
        // tapped.
        slider.setCurrentPosition(0);
        slider.getCurrentSlider().getView().performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("关于金豆", banner.getStringExtra("title"));
    }

    @Test
    public void pullToRefreshReloadsGoodsFromPageOneAndFabScrollsToTop() throws Exception {
        MainActivity main = openEarnCoinTab();
        final RecyclerView list = goods(main);
        // Loads page two and scrolls back to row 10, so the refresh starts from a paged and
        // scrolled list.
        loadMore(list, 20);
        rowTitle(list, 10); // the user scrolls back up a little

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_container);
        // The refresh listener is a private field, so it is read by reflection and called directly
        // in place of the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The emptied list is laid out before the server answers, as on a device.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        settle();
        // After the refresh only page one is back, ten rows plus the footer, and the task grid
        // still has its four tasks.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(4, ((GridView) main.findViewById(R.id.taskGrid)).getAdapter().getCount());
        assertEquals("卡通硅胶手机壳", rowTitle(list, 0));
        loadMore(list, 20);
        // Row 10 is again the first row of page two, so paging restarted from page one.
        assertEquals("坚果零食大礼包1480g", rowTitle(list, 10));

        ScrollableLayout layout = (ScrollableLayout) main.findViewById(R.id.scrollableLayout);
        // With the outer layout scrolled down, swipe-to-refresh is off.
        layout.scrollTo(0, 100);
        assertTrue(layout.getScrollY() > 0 && !swipe.isEnabled());
        // The floating button returns both the outer layout and the list to the top and turns
        // refresh back on.
        main.findViewById(R.id.fabButton).performClick();
        settle();
        assertEquals(0, layout.getScrollY());
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(swipe.isEnabled());
    }
}
