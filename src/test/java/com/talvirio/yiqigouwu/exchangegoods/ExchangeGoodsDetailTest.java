/*
 * Tests the exchange detail screen for Taobao goods: opening the goods, exchanging with coins, and
 * refusals when signed out, short of coins or sold out. Shared helpers build the intent the
 * exchange list passes and top a user up through the invite code dialog. Events captures the
 * LoginEvent posted on the default EventBus so the updated balance can be checked.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.google.gson.Gson;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.dto.DtoExchangeGoods;
import com.talvirio.yiqigouwu.events.LoginEvent;
import com.talvirio.yiqigouwu.util.Pub;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeGoodsDetailTest extends AppTest {
    /**
     * A greenrobot EventBus subscriber, whose public onEvent method is called by parameter type;
     * last keeps only the most recent event.
     */
    public static class Events {
        LoginEvent last;

        public void onEvent(LoginEvent event) {
            last = event;
        }
    }

    // The goods as ExchangeGoodsFragment passes them: Gson JSON under "dtoexchangegoods".
    public static Intent goodsIntent(Class<?> screen, String id) {
        DtoExchangeGoods goods = new DtoExchangeGoods();
        goods.setId(id);
        // The source id is 5202 followed by the id zero-padded to eight digits, so id "2" gives
        // 520200000002; Integer.parseInt throws on a non-numeric id.
        goods.setSourceGoodsId(String.format("5202%08d", Integer.parseInt(id)));
        goods.setTitle("goods " + id);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dtoexchangegoods", new Gson().toJson(goods));
    }

    // Earns the invite code's coins through Pub's invite code dialog.
    public static void earnCoins(Activity activity, String code, final int coins) {
        // The dialog is shown synchronously, so the latest AlertDialog is this one and its view is
        // the code field.
        Pub.showInputInviteCodeDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // coins is the balance expected after redeeming, not an amount added, so callers pass the
        // total from a known start such as a new user's 0.
        waitFor(() -> Pub.currentUser.getCoins() == coins);
    }

    @Test
    public void detailShowsPayAccountViewsGoodsAndExchanges() {
        String uid = newUid();
        LoginTest.signIn(uid, null);
        final ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                goodsIntent(ExchangeGoodsDetailActivity.class, "2")).setup().get();
        earnCoins(detail, "YQ500", 500);
        // The pay account text arrives from the server after loading.
        waitFor(() -> screenText(detail).contains("jindou-pay@example.com"));
        detail.findViewById(R.id.viewGoodsButton).performClick();
        assertEquals("520200000002", ((ItemDetailPage) TradeService.lastPage).itemId);

        Events events = new Events();
        // Registered only around the exchange, so last holds the event that the exchange posts.
        EventBus.getDefault().register(events);
        // Cleared so that the wait below ends only on the page the exchange opens.
        TradeService.lastPage = null;
        detail.findViewById(R.id.exchangeButton).performClick();
        waitFor(() -> TradeService.lastPage != null);
        EventBus.getDefault().unregister(events);
        // Goods 2 costs 100, so 500 - 100 = 400 both on the server and in the posted user.
        assertEquals(400, (int) SERVER.userCoins(uid));
        assertEquals(400, events.last.getUser().getCoins());
        assertEquals("520200000002", ((ItemDetailPage) TradeService.lastPage).itemId);
        // The ISV code names the exchange as exchangegoods, a comma and digits.
        assertTrue(TradeService.lastIsvCode, TradeService.lastIsvCode.matches("exchangegoods,\\d+"));
    }

    @Test
    public void exchangeIsRefusedSignedOutWithTooFewCoinsAndWhenSoldOut() {
        ExchangeGoodsDetailActivity detail = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                goodsIntent(ExchangeGoodsDetailActivity.class, "2")).setup().get();
        detail.findViewById(R.id.exchangeButton).performClick();
        // Signed out, the button opens the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        String uid = newUid();
        LoginTest.signIn(uid, null);
        // Cleared here and not set again below, so the final assertion covers both refusals.
        TradeService.lastPage = null;
        detail.findViewById(R.id.exchangeButton).performClick();
        waitFor(() -> "金豆不足，兑换需要100金豆".equals(ShadowToast.getTextOfLatestToast()));
        // A refused exchange leaves the balance at 0.
        assertEquals(0, (int) SERVER.userCoins(uid));

        ExchangeGoodsDetailActivity soldOut = Robolectric.buildActivity(ExchangeGoodsDetailActivity.class,
                goodsIntent(ExchangeGoodsDetailActivity.class, "5")).setup().get();
        // Goods 5 is sold out on the test server, and 1000 coins rule out the coin check as the
        // reason for the refusal.
        earnCoins(soldOut, "YQ1000", 1000);
        soldOut.findViewById(R.id.exchangeButton).performClick();
        waitFor(() -> "该商品已兑完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, (int) SERVER.userCoins(uid));
        assertNull(TradeService.lastPage);
    }
}
