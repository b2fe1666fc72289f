/*
 * Drives the treasure tab of MainActivity and the treasure detail screens under Robolectric. It
 * clicks banner slides, grid cells, rows and buttons, then checks the toast each one raises or the
 * activity intent it records. Lists and grids fill asynchronously, so each read of a row or cell
 * waits first for the expected count or a bound holder. firstRow and loadMore are the shared
 * helpers for reading a row and for pulling the next page of a list.
 */
package com.talvirio.yiqigouwu.fighttreasure;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FightTreasureFragmentTest extends AppTest {
    /**
     * Expected title of the first floor row and of row 1 on the detail screen; the buy toast
     * repeats it after "buy:".
     */
    private static final String TITLE = "青少年修身加绒加厚运动套装";

    /**
     * A RecyclerView binds no holder for a position until layout has run, so this waits for a
     * non-null holder before returning it. It works for any position; the tests also pass 1.
     */
    private static RecyclerView.ViewHolder firstRow(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void loadMore(RecyclerView list, int expected) {
        // The cast relies on the list having an UltimateViewAdapter; getItemCount below also
        // counts the load-more footer, while getAdapterItemCount counts only data rows.
        UltimateViewAdapter adapter = (UltimateViewAdapter) list.getAdapter();
        // Scrolling to the last adapter position brings the footer on screen, and the wait then
        // needs the data count to reach expected, for example 30 rows growing to 33.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getAdapterItemCount() == expected);
    }

    @Test
    public void treasureTabShowsBannerCountdownsAndFloorGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_treasure).performClick();
        // Clicking tab_treasure is what adds the fragment tagged "tab2"; without the click this
        // lookup would have no view to search.
        View root = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        SliderLayout slider = (SliderLayout) root.findViewById(R.id.slider);
        for (int i = 0; i < 3; ++i) {
            // With no animation, the current slider is slide i right away, so its click toast is
            // 11111, 22222 and then 33333 for i = 0, 1, 2.
            slider.setCurrentPosition(i, false);
            slider.getCurrentSlider().getView().performClick();
            assertEquals("" + (i + 1) * 11111, ShadowToast.getTextOfLatestToast());
        }
        GridView grid = (GridView) root.findViewById(R.id.taskGrid);
        // The grid fills from a load, so its three cells are awaited before any child is read.
        waitFor(() -> grid.getChildCount() == 3);
        CountdownView countdown = (CountdownView) grid.getChildAt(0).findViewById(R.id.resultDate);
        assertEquals(0, countdown.getRemainTime()); // the sample result dates are long past
        assertEquals("(第14026期)京东E卡经典", ((TextView) grid.getChildAt(2).findViewById(R.id.treasureTitle)).getText());
        // Position 1 and id 1 go to the grid's item click listener, and its toast is the same
        // title that cell 2 shows.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("(第14026期)京东E卡经典", ShadowToast.getTextOfLatestToast());

        // The floor list lives inside the view pager, and UltimateRecyclerView wraps the real
        // RecyclerView in mRecyclerView, which the adapter and holder lookups need.
        RecyclerView floor = ((UltimateRecyclerView) root.findViewById(R.id.viewpager).findViewById(R.id.recyclerView)).mRecyclerView;
        // The first page already holds 30 data rows here, with no wait.
        assertEquals(30, ((UltimateViewAdapter) floor.getAdapter()).getAdapterItemCount());
        View row = firstRow(floor, 0).itemView;
        assertEquals(TITLE, ((TextView) row.findViewById(R.id.title)).getText());
        assertEquals("总需:1000", ((TextView) row.findViewById(R.id.totalCount)).getText());
        // From a total of 1000 with 500 joined, the remaining count is 1000 - 500 = 500.
        assertEquals("500已参与 剩余500", ((TextView) row.findViewById(R.id.remainCount)).getText());
        row.findViewById(R.id.buy).performClick();
        assertEquals("buy:" + TITLE, ShadowToast.getTextOfLatestToast());
        // A plain row click starts TreasureDetailActivity, unlike the buy button, which only
        // raises a toast.
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TreasureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building the detail activity from the recorded intent checks that it sets up with the
        // extras the row put in.
        Robolectric.buildActivity(TreasureDetailActivity.class, detail).setup();
        // Back on the floor list, another page takes it from 30 to 33 rows.
        loadMore(floor, 33);
    }

    @Test
    public void detailFragmentFillsItsGridAndTabsWhenShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TreasureDetailFragment fragment = new TreasureDetailFragment();
        // The visible hint is set before the fragment is added, so it acts as shown from the
        // start.
        fragment.setUserVisibleHint(true);
        // commitNow adds the fragment at once, so getView is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        GridView grid = (GridView) fragment.getView().findViewById(R.id.taskGrid);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("(第14026期)京东E卡经典", ((TextView) grid.getChildAt(0).findViewById(R.id.treasureTitle)).getText());
        // The strip's first child holds the tab views, so child 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.pagerStrip)).getChildAt(0);
        assertEquals("晒单", ((TextView) tabs.getChildAt(2)).getText());
    }

    @Test
    public void openAndShowOrderTabsShowSampleRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_treasure).performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.pagerStrip)).getChildAt(0);
        assertEquals("最近揭晓", ((TextView) tabs.getChildAt(1)).getText());
        // The pager creates its pages as child fragments; the list is read only once all three
        // exist, and index 1 and index 2 are the open and show-order pages.
        waitFor(() -> tab.getChildFragmentManager().getFragments().size() == 3);
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        // The tab is selected before its page's list is read.
        tabs.getChildAt(1).performClick();
        RecyclerView open = (RecyclerView) ((FightTreasureOpenFragment) pages.get(1)).getScrollableView();
        waitFor(() -> ((UltimateViewAdapter) open.getAdapter()).getAdapterItemCount() == 30);
        // Clicking row 1 of the open page raises a toast with that row's title.
        firstRow(open, 1).itemView.performClick();
        assertEquals("加大加厚自发热保暖护腰带离开山东龙口粉丝 设立考点附近开始懂了", ShadowToast.getTextOfLatestToast());
        tabs.getChildAt(2).performClick();
        RecyclerView orders = (RecyclerView) ((FightTreasureShowOrderFragment) pages.get(2)).getScrollableView();
        waitFor(() -> ((UltimateViewAdapter) orders.getAdapter()).getAdapterItemCount() == 30);
        // Only checks that the first show-order row gets bound.
        firstRow(orders, 0);
    }

    @Test
    public void detailShowsRowsLoadsMoreAndOrders() {
        String uid = newUid();
        // A fresh uid is signed in without a login intent; the cart button later raises this uid
        // as its toast.
        LoginTest.signIn(uid, null);
        TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class,
                new Intent().putExtra("name", "demo_user")).setup().get();
        RecyclerView rows = ((UltimateRecyclerView) detail.findViewById(R.id.recyclerView)).mRecyclerView;
        assertEquals(30, ((UltimateViewAdapter) rows.getAdapter()).getAdapterItemCount());
        // Row 1 of the detail list shows TITLE in its userName field.
        assertEquals(TITLE, ((TextView) firstRow(rows, 1).itemView.findViewById(R.id.userName)).getText());
        loadMore(rows, 33);
        detail.findViewById(R.id.add_to_cart_button).performClick();
        assertEquals(uid, ShadowToast.getTextOfLatestToast());
        // The fight-treasure button starts TreasureDetailPopOrder, and the recorded intent is then
        // used to build that activity.
        detail.findViewById(R.id.fight_treasure_button).performClick();
        Intent pop = shadowOf(detail).getNextStartedActivity();
        assertEquals(TreasureDetailPopOrder.class.getName(), pop.getComponent().getClassName());
        TreasureDetailPopOrder order = Robolectric.buildActivity(TreasureDetailPopOrder.class, pop).setup().get();
        // Confirming in the pop order screen finishes it, as the back button does for the detail
        // screen.
        order.findViewById(R.id.good_detail_confirm_button).performClick();
        assertTrue(order.isFinishing());
        detail.findViewById(R.id.backButton).performClick();
        assertTrue(detail.isFinishing());
    }
}
