/*
 * Exercises the "me" tab of MainActivity: the guest state, signing in through LoginActivity,
 * entering an invite code that credits coins on the test server, signing out, and which rows need
 * a login before they open. openMe stores the activity in m_main, and text, shown and clickAndNext
 * all read from that field, so each test calls openMe first. Coin balances are checked both on
 * screen and through AppTestRunner.SERVER.
 */
package com.talvirio.yiqigouwu.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.AppTestRunner;
import com.talvirio.yiqigouwu.LoginActivity;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends AppTest {
    /**
     * Set by openMe; the helpers below dereference it.
     */
    private MainActivity m_main;

    private MainActivity openMe() {
        m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
        m_main.findViewById(R.id.tab_me).performClick();
        return m_main;
    }

    private String text(int id) {
        return ((TextView) m_main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return m_main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the next start intent the activity recorded, or null when the click started nothing.
     */
    private Intent clickAndNext(int id) {
        m_main.findViewById(id).performClick();
        return shadowOf(m_main).getNextStartedActivity();
    }

    /**
     * The invite dialog is taken to be the latest alert dialog, with an EditText as its custom
     * view; the code is typed in before the chosen button is pressed.
     */
    private static void answerInviteDialog(String code, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(button).performClick();
    }

    @Test
    public void guestSignsInEntersInviteCodeAndSignsOut() {
        // A new uid for each test, so its server balance starts at 0.
        String uid = newUid();
        openMe();
        assertEquals("游客", text(R.id.userNick));
        Intent login = clickAndNext(R.id.loginButton);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Passing the login intent completes the LoginActivity that the login button started.
        LoginTest.signIn(uid, login);
        // The nick and the invite row change only after sign-in has been processed, so both are
        // awaited together.
        waitFor(() -> uid.equals(text(R.id.userNick)) && shown(R.id.user_layout_invitecode));
        assertEquals("登出", text(R.id.loginButton));
        assertEquals("余额:0金豆", text(R.id.user_my_coin));
        assertTrue(shown(R.id.changeAccount));
        m_main.findViewById(R.id.changeAccount).performClick();
        // The sign-out confirmation is only inspected here and never answered.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("退出当前账户"));

        m_main.findViewById(R.id.user_layout_invitecode).performClick();
        // YQ500 adds 500 coins; after a good code, both the invite row and its split line are
        // hidden.
        answerInviteDialog("YQ500", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "余额:500金豆".equals(text(R.id.user_my_coin)));
        assertFalse(shown(R.id.user_layout_invitecode));
        assertFalse(shown(R.id.user_layout_invitecode_split));
        assertEquals(Integer.valueOf(500), AppTestRunner.SERVER.userCoins(uid));

        // While signed in, the same button signs out and resets the nick, the button text and the
        // balance to their guest values.
        m_main.findViewById(R.id.loginButton).performClick();
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("游客", text(R.id.userNick));
        assertEquals("登录", text(R.id.loginButton));
        assertEquals("余额:0金豆", text(R.id.user_my_coin));
    }

    @Test
    public void wrongInviteCodeToastsAndNoCodeEndsFirstInstall() {
        String uid = newUid();
        openMe();
        LoginTest.signIn(uid, null);
        waitFor(() -> shown(R.id.user_layout_invitecode));
        m_main.findViewById(R.id.user_layout_invitecode).performClick();
        // An unknown code raises an error toast and leaves the invite row visible, so it can be
        // tried again.
        answerInviteDialog("NOSUCHCODE", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.user_layout_invitecode));

        m_main.findViewById(R.id.user_layout_invitecode).performClick();
        // Cancelling with an empty code also hides the row but adds no coins, and signing in again
        // does not bring the row back.
        answerInviteDialog("", AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> !shown(R.id.user_layout_invitecode));
        assertEquals(Integer.valueOf(0), AppTestRunner.SERVER.userCoins(uid));
        LoginTest.signIn(uid, null);
        waitFor(() -> uid.equals(text(R.id.userNick)));
        assertFalse(shown(R.id.user_layout_invitecode));
    }

    @Test
    public void rowsAskForLoginFirstThenOpenRecords() {
        openMe();
        // lastPage is cleared so the check below proves that this click set it.
        TradeService.lastPage = null;
        m_main.findViewById(R.id.user_layout_order).performClick();
        assertTrue(TradeService.lastPage instanceof MyOrdersPage);
        // The order row opens its page without a login and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SettingActivity.class.getName(), clickAndNext(R.id.user_layout_setting).getComponent().getClassName());
        // As a guest, the earn-coins row sends the user to LoginActivity, while settings opens
        // directly.
        assertEquals(LoginActivity.class.getName(), clickAndNext(R.id.user_layout_earncoins).getComponent().getClassName());
        Intent login = clickAndNext(R.id.user_layout_exchangerecord);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Once signed in, the exchange and earn-coins rows open their record activities instead of
        // the login screen.
        LoginTest.signIn(newUid(), login);
        assertEquals(ExchangeRecordActivity.class.getName(), clickAndNext(R.id.user_layout_exchangerecord).getComponent().getClassName());
        assertEquals(MyCoinsRecordActivity.class.getName(), clickAndNext(R.id.user_layout_earncoins).getComponent().getClassName());
    }
}
