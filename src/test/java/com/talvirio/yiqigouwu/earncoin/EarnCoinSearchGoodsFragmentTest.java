/*
 * Tests the search tab: keywords loaded from the server into a KeywordsFlow, a tapped keyword or
 * typed text opening the results screen, an empty box refused on the client, and a blank keyword
 * refused by the server. search builds the results activity from the intent the tab started, so
 * typed searches are checked on a running results screen.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.view.KeywordsFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.goods;
import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.loadMore;
import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.rowTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EarnCoinSearchGoodsFragmentTest extends AppTest {
    private static MainActivity openSearchTab() {
        // Page index 2 of the main pager is the search tab; the home tab is opened and loaded
        // first.
        MainActivity main = EarnCoinFragmentTest.openEarnCoinTab();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        return main;
    }

    // Types the text and presses 搜索; answers the results screen it opens.
    private static EarnCoinSearchGoodsResultActivity search(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.editSearchView)).setText(text);
        // The tab only records the start of the results screen, so the helper builds that screen
        // itself from the started intent.
        main.findViewById(R.id.btnSearch).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EarnCoinSearchGoodsResultActivity.class, next).setup().get();
    }

    @Test
    public void keywordsFromServerAndTypedTextOpenPagedResults() {
        MainActivity main = openSearchTab();
        final KeywordsFlow flow = (KeywordsFlow) main.findViewById(R.id.keywordsflow);
        // The seven keywords arrive asynchronously and are shown in server order.
        waitFor(() -> flow.getChildCount() == 7);
        assertEquals(Arrays.asList("零食", "连衣裙", "耳机", "保温杯", "运动鞋", "面膜", "手机壳"), texts(flow));

        ((TextView) flow.getChildAt(2)).performClick();
        // Child 2, 耳机, was tapped, so the started intent carries it as the keyword.
        Intent tapped = shadowOf(main).getNextStartedActivity();
        assertEquals(EarnCoinSearchGoodsResultActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("耳机", tapped.getStringExtra("keyword"));

        // With the box still empty, the button only shows a toast and starts nothing.
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索关键字再进行搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        EarnCoinSearchGoodsResultActivity result = search(main, "零食");
        assertEquals("零食", ((TextView) result.findViewById(R.id.pageTitle)).getText().toString());
        final RecyclerView list = goods(result);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Page two adds a single row: loadMore(list, 11) waits for 12 items, and row 10 is that
        // eleventh goods.
        loadMore(list, 11);
        assertEquals("台湾风味零食凤梨酥", rowTitle(list, 10));
    }

    @Test
    public void blankKeywordShowsServerRefusalAndNoRows() {
        // Two spaces are sent as the keyword; the refusal comes back from the server as a toast,
        // and the list keeps only its footer.
        EarnCoinSearchGoodsResultActivity result = search(openSearchTab(), "  ");
        waitFor(() -> "请输入搜索关键字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, goods(result).getAdapter().getItemCount());
    }
}
