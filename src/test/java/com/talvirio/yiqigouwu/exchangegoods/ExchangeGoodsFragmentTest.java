/*
 * Tests the exchange tab: it lists goods a page at a time with a load-more footer, shows two
 * banner slides, reloads page one on refresh, and opens the detail screen with the tapped goods as
 * Gson JSON. pullToRefresh is shared and takes the place of the swipe by calling the layout's
 * private listener.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeGoodsFragmentTest extends AppTest {
    @Test
    public void exchangeTabListsPagesRefreshesAndOpensDetail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_exchange).performClick();
        // Once its tab is clicked, the exchange fragment is the one tagged tab1.
        final View tab = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        final RecyclerView list = ((UltimateRecyclerView) tab.findViewById(R.id.recyclerView)).mRecyclerView;
        waitFor(() -> texts(tab).contains("精美陶瓷马克杯"));
        assertEquals(11, list.getAdapter().getItemCount()); // page 1 and the load-more footer
        assertTrue(texts(tab).contains("至少:50金豆"));
        assertEquals(2, ((SliderLayout) tab.findViewById(R.id.slider)).getPagerIndicator().getChildCount());

        list.scrollToPosition(10);
        // Scrolling to position 10, the footer, asks for page two, which adds two rows for 13
        // items.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        waitFor(() -> texts(tab).contains("新手礼包定制帆布袋"));

        list.scrollToPosition(0);
        // The list goes back to the top first; pullToRefresh asserts that refresh is enabled.
        pullToRefresh((SwipeRefreshLayout) tab.findViewById(R.id.swipe_refresh_container));
        // The refresh drops page two, leaving page one and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && texts(tab).contains("精美陶瓷马克杯"));
        assertEquals(2, ((SliderLayout) tab.findViewById(R.id.slider)).getPagerIndicator().getChildCount());

        View row = list.getChildAt(1);
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row's goods travel as Gson JSON under dtoexchangegoods, so decoding the extra gives
        // back the shown title.
        assertEquals(title, new Gson().fromJson(next.getStringExtra("dtoexchangegoods"), DtoExchangeGoods.class).getTitle());
    }

    // What the swipe gesture ends in (its animation does not run without drawing).
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // A disabled layout would ignore a real swipe, so the helper refuses to run then.
        assertTrue(swipe.isEnabled());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) puts the layout in the state a finished gesture leaves. It does not
        // call the listener itself, so the listener is invoked next.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
