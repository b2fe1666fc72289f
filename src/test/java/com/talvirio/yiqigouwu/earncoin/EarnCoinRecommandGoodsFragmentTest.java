/*
 * Tests the recommended goods list's paging and what tapping a row opens, both on the home tab and
 * on a keyword search results screen. The checks read the trade page, taoke params and ISV code
 * recorded by TradeService.
 */
package com.talvirio.yiqigouwu.earncoin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.util.Pub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.goods;
import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.loadMore;
import static com.talvirio.yiqigouwu.earncoin.EarnCoinFragmentTest.rowTitle;
import static org.junit.Assert.assertEquals;

public class EarnCoinRecommandGoodsFragmentTest extends AppTest {
    private static String tapRow(RecyclerView list, int position) {
        String title = rowTitle(list, position);
        // Cleared after reading the title, which scrolls, so the checks see only the page opened
        // by this tap.
        TradeService.lastPage = null;
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return title;
    }

    @Test
    public void pagesAppendInOrderAndTaokeGoodsOpenTheirItem() {
        RecyclerView list = goods(EarnCoinFragmentTest.openEarnCoinTab());
        settle();
        // Page one is ten rows plus the footer.
        assertEquals(11, list.getAdapter().getItemCount());
        loadMore(list, 20);
        assertEquals("坚果零食大礼包1480g", rowTitle(list, 10));
        // The third page holds five rows, so the list ends at 25 rows and row 24 is the last
        // goods.
        loadMore(list, 25);
        assertEquals("膨化零食薯片组合装", rowTitle(list, 24));

        assertEquals("卡通硅胶手机壳", tapRow(list, 0));
        assertEquals("520100000025", ((ItemDetailPage) TradeService.lastPage).itemId);
        assertEquals(Pub.taokePid, TradeService.lastTaokeParams.pid);
        assertEquals("givecoins", TradeService.lastIsvCode);
        assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchedGoodsTapIsMonitoredAndOpensTradePage() {
        final String uid = newUid();
        LoginTest.signIn(uid, null);
        Intent intent = new Intent().putExtra("keyword", "耳机");
        final RecyclerView list = goods(Robolectric.buildActivity(EarnCoinSearchGoodsResultActivity.class, intent).setup().get());
        // Four items are three search results plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        assertEquals("蓝牙耳机无线运动款", tapRow(list, 0));
        // The tap is reported to the server under the signed-in uid asynchronously, so the test
        // waits for it.
        waitFor(() -> SERVER.monitoredOpenIds(uid).contains("520100000015"));
        assertEquals("520100000015", ((ItemDetailPage) TradeService.lastPage).itemId);
        assertEquals(Pub.taokePid, TradeService.lastTaokeParams.pid);
    }
}
