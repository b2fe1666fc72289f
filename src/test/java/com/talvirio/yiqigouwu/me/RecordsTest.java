/*
 * Checks the exchange-record and coin-record screens. In one test, a fresh user earns coins with
 * two invite codes and exchanges goods eleven times, and both lists are then read row by row after
 * a failed second-page fetch. column scrolls through a list and collects one text per row, and
 * load-more fetches further pages as it goes. losePageTwo makes the server drop one method so that
 * page 2 fails, then restores it. The other tests drop both methods before the screens open, and
 * feed hand-built orders to the adapter to check the status text.
 */
package com.talvirio.yiqigouwu.me;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeOrder;
import com.talvirio.yiqigouwu.exchangegoods.ExchangeGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.list;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.spinning;
import static com.talvirio.yiqigouwu.exchangegoods.ExchangeGoodsDetailTest.earnCoins;
import static com.talvirio.yiqigouwu.exchangegoods.ExchangeGoodsDetailTest.goodsIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends AppTest {
    // The texts of one view id down the list, scrolling through it to its end (load-more fetches further pages).
    private static List<String> column(Activity screen, int id, final int rows) {
        final RecyclerView list = list(screen);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < rows; ++i) {
            final int position = i;
            list.scrollToPosition(i);
            // The item count includes the footer, so requiring more than position + 1 items makes
            // sure the item at position is a data row; for row 12 of 13 rows the count must reach
            // 14.
            waitFor(() -> list.getAdapter().getItemCount() > position + 1 && list.findViewHolderForAdapterPosition(position) != null);
            result.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return result;
    }

    // Page 2 asked while the network is lost: the footer goes and an error shows; column() then asks it again.
    private static void losePageTwo(Activity screen, String method) {
        final RecyclerView list = list(screen);
        // Ten rows on the first page, plus the load-more footer.
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // The footer is taken before the failure so its visibility can be checked afterwards.
        View footer = ((UltimateViewAdapter) list.getAdapter()).getCustomLoadMoreView();
        SERVER.drop(method, true);
        try {
            ShadowToast.reset();
            // A far scroll reaches the footer and asks for page 2 while the method is dropped.
            list.scrollBy(0, 100000);
            waitFor(() -> "获取服务器数据出现错误，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, footer.getVisibility());
        } finally {
            // The drop is undone even when an assert fails, so the retry in column and later tests
            // get data.
            SERVER.drop(method, false);
        }
    }

    @Test
    public void recordsShowARealExchangePageByPage() {
        final String uid = newUid();
        LoginTest.signIn(uid, null);
        ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                goodsIntent(ExchangeGoodsDetailActivity.class, "2")).setup().get();
        // Two invite codes bring the balance to 1500: 1000 first, then 500 more.
        earnCoins(detail, "YQ1000", 1000);
        earnCoins(detail, "YQ500", 1500);
        for (int i = 1; i <= 11; ++i) {
            // Each exchange of goods "2" costs 100 coins, so after exchange i the balance is 1500
            // - 100 * i, which is 400 after the eleventh. Eleven orders need a second ten-row
            // page.
            final int left = 1500 - 100 * i;
            detail.findViewById(R.id.exchangeButton).performClick();
            waitFor(() -> SERVER.userCoins(uid) == left);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.user_layout_exchangerecord).performClick();
        ExchangeRecordActivity orders = Robolectric.buildActivity(ExchangeRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Page 2 fails here, and the scrolling in column asks for it again.
        losePageTwo(orders, "User.phone_get_my_exchange_record");
        assertEquals(Collections.nCopies(11, "订单创建等待管理员审核"), column(orders, R.id.status, 11));
        assertEquals(Collections.nCopies(11, "卡通手机支架"), column(orders, R.id.goodsTitle, 11));
        assertEquals("花费100金豆", ((TextView) list(orders).getChildAt(0).findViewById(R.id.coinCount)).getText());
        // Eleven orders plus the footer.
        assertEquals(11 + 1, list(orders).getAdapter().getItemCount());

        main.findViewById(R.id.user_layout_earncoins).performClick();
        MyCoinsRecordActivity coins = Robolectric.buildActivity(MyCoinsRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        losePageTwo(coins, "User.phone_get_my_coins_record");
        // Newest first: eleven -100 rows, then the 500 and 1000 invite rewards.
        List<String> expected = new ArrayList<>(Collections.nCopies(11, "-100金豆"));
        expected.addAll(Arrays.asList("+500金豆", "+1000金豆"));
        assertEquals(expected, column(coins, R.id.coinsCount, 13));
        assertEquals("填写邀请码奖励", ((TextView) list(coins).findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.coinsDesc)).getText());
        // Row 12, the +1000 reward, is drawn in color 0xFF43A047.
        assertEquals(0xFF43A047, ((TextView) list(coins).findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.coinsCount)).getCurrentTextColor());
        assertEquals(13 + 1, list(coins).getAdapter().getItemCount());
    }

    @Test
    public void recordsStopLoadingAndTellWhenTheNetworkIsLost() throws Exception {
        // Both methods are dropped before the screens open, so their first pages fail; spinning
        // must be false after the error toast.
        SERVER.drop("User.phone_get_my_exchange_record", true);
        SERVER.drop("User.phone_get_my_coins_record", true);
        try {
            for (Class<? extends Activity> screen : Arrays.asList(ExchangeRecordActivity.class, MyCoinsRecordActivity.class)) {
                ShadowToast.reset();
                Activity records = Robolectric.buildActivity(screen).setup().get();
                waitFor(() -> "获取服务器数据出现错误，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(spinning(records));
            }
        } finally {
            SERVER.drop("User.phone_get_my_exchange_record", false);
            SERVER.drop("User.phone_get_my_coins_record", false);
        }
    }

    private static DtoExchangeOrder order(String checkStatus, String orderStatus, String codeOrMessage) {
        DtoExchangeOrder order = new DtoExchangeOrder();
        order.setCheckStatus(checkStatus);
        order.setOrderStatus(orderStatus);
        // The same text goes into both the order code and the check message; which of the two the
        // status line shows depends on the statuses.
        order.setOrderCode(codeOrMessage);
        order.setCheckMessage(codeOrMessage);
        order.setGoodsMainPhoto(SERVER.baseUrl() + "pic/order");
        return order;
    }

    @Test
    public void exchangeRecordStatusFollowsCheckAndOrderStatus() {
        // Opened while signed out, the screen raises the login toast; the rows below are then
        // added straight to the adapter and never loaded.
        ExchangeRecordActivity orders = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        ExchangeRecordAdapter adapter = (ExchangeRecordAdapter) list(orders).getAdapter();
        adapter.add(order("0", "订单创建", ""));
        adapter.add(order("1", "订单创建", ""));
        adapter.add(order("1", "已发货", "TB20261201"));
        adapter.add(order("2", "订单创建", "库存不足"));
        // The status text depends on checkStatus: "0" shows the waiting text; "1" shows the
        // approved text, except that a shipped order shows the shipped text with orderCode; "2"
        // shows the failed text with checkMessage.
        assertEquals(Arrays.asList("订单创建等待管理员审核", "审核通过,等待管理员付款", "已发货,订单号:TB20261201", "审核失败,原因：库存不足"),
                column(orders, R.id.status, 4));
    }
}
