/*
 * Tests the self-run exchange goods screen: its default and picked delivery address, the coin
 * check and deduction on exchange, and the sign-in and then address prompts for a new user.
 * Addresses are seeded through the address book helpers before the screen opens. The picker and
 * sign-in screens are opened for result, and their results are passed back to the detail screen by
 * hand.
 */
package com.talvirio.yiqigouwu.exchangegoods;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.ManageUserAddressActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.util.Pub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.addAddress;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.bookIntent;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.open;
import static com.talvirio.yiqigouwu.ManageUserAddressTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeGoodsDetailSelfTest extends AppTest {
    @Test
    public void reachedFromServerTargetShowsFirstAddressAndThePickedOne() {
        String uid = newUid();
        LoginTest.signIn(uid, null);
        // Two addresses are added in order, and the screen is expected to default to 李四, the later
        // one.
        Activity book = open(bookIntent(false, null), 0);
        addAddress(book, "张三", "13800000001", "北京市海淀区一号");
        addAddress(book, "李四", "13800000002", "上海市浦东新区二号");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView tasks = (GridView) main.findViewById(R.id.taskGrid);
        // Waits for four laid-out child views, not just an adapter count, so that getChildAt(1)
        // below returns a real task view.
        waitFor(() -> tasks.getChildCount() == 4);
        // Task 1 is the newcomer gift, which targets this self-run goods screen.
        tasks.performItemClick(tasks.getChildAt(1), 1, 1);
        Intent target = shadowOf(main).getNextStartedActivity();
        final ExchangeGoodsDetailSelfActivity self = Robolectric.buildActivity(ExchangeGoodsDetailSelfActivity.class, target).setup().get();
        waitFor(() -> screenText(self).contains("李四"));
        assertTrue(screenText(self).contains("新手礼包定制帆布袋"));

        self.findViewById(R.id.addressContainer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(self).getNextStartedActivityForResult();
        assertEquals(ManageUserAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is opened from the screen's own intent and waits for both addresses; row 1 is
        // 张三, because the list shows 李四 first.
        ManageUserAddressActivity picker = open(pick.intent, 2);
        row(picker, 1).performClick();
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are handed to the detail screen here.
        shadowOf(self).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(screenText(self).contains("张三") && !screenText(self).contains("李四"));

        self.findViewById(R.id.exchangeButton).performClick();
        // A fresh user has no coins, and this goods costs 30.
        waitFor(() -> "金豆不足，兑换需要30金豆".equals(ShadowToast.getTextOfLatestToast()));
        // earnCoins waits for a balance of exactly 500, so 500 - 30 = 470 is then expected both on
        // the server and on the local user.
        ExchangeGoodsDetailTest.earnCoins(self, "YQ500", 500);
        self.findViewById(R.id.exchangeButton).performClick();
        waitFor(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(470, (int) SERVER.userCoins(uid));
        assertEquals(470, Pub.currentUser.getCoins());
        // The picked address stays after the exchange.
        assertTrue(screenText(self).contains("张三") && !screenText(self).contains("李四"));
    }

    @Test
    public void exchangeAsksForSignInThenForAnAddress() {
        // Opened signed out with goods 12, and the screen shows the sign-in toast while loading.
        final ExchangeGoodsDetailSelfActivity self = Robolectric.buildActivity(ExchangeGoodsDetailSelfActivity.class,
                ExchangeGoodsDetailTest.goodsIntent(ExchangeGoodsDetailSelfActivity.class, "12")).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        self.findViewById(R.id.exchangeButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(self).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 1 marks the sign-in request whose result the screen acts on.
        assertEquals(1, login.requestCode);

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // signInDialog completes sign-in through the login screen, which then finishes with its
        // result.
        signInDialog(newUid());
        waitFor(loginActivity::isFinishing);
        // Handed back by hand, as with the address picker above.
        shadowOf(self).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        waitFor(() -> "解析服务器json数据出现错误，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        self.findViewById(R.id.exchangeButton).performClick();
        // The newly signed-in user has no address, so the exchange asks for one.
        waitFor(() -> "请设置收货地址!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
