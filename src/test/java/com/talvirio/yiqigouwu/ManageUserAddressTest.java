/*
 * Drives the address book screen against the shop server replacement. It covers adding, editing
 * and deleting from settings, marking and returning a row in pick mode, and server or empty-field
 * refusals that leave the list unchanged. The static helpers open the screen, find rows and fill
 * the latest dialog, and other tests reuse them.
 */
package com.talvirio.yiqigouwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvirio.yiqigouwu.dto.DtoUserAddress;
import com.talvirio.yiqigouwu.me.SettingActivity;
import com.victor.loading.rotate.RotateLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageUserAddressTest extends AppTest {
    /**
     * Waits until both the adapter count and the laid-out child count equal rows, so row(i) finds
     * an attached view; rows = 0 waits for an empty list.
     */
    public static ManageUserAddressActivity open(Intent intent, final int rows) {
        final ManageUserAddressActivity book = Robolectric.buildActivity(ManageUserAddressActivity.class, intent).setup().get();
        waitFor(() -> list(book).getAdapter().getItemCount() == rows && list(book).getChildCount() == rows);
        return book;
    }

    /**
     * isSelected switches to pick mode; addressId names the row to mark first, and null leaves the
     * first row marked.
     */
    public static Intent bookIntent(boolean pick, String addressId) {
        return new Intent(RuntimeEnvironment.getApplication(), ManageUserAddressActivity.class)
                .putExtra("isSelected", pick).putExtra("addressId", addressId);
    }

    public static RecyclerView list(Activity book) {
        // The screen's list is the RecyclerView inside the UltimateRecyclerView.
        return ((UltimateRecyclerView) book.findViewById(R.id.recyclerView)).mRecyclerView;
    }

    public static View row(Activity book, int index) {
        // Index among the attached child views, which matches the adapter position only while
        // every row is on screen.
        return list(book).getChildAt(index);
    }

    static boolean marked(Activity book, int index) {
        // A row counts as chosen when its selection image is visible.
        return row(book, index).findViewById(R.id.selectedImage).getVisibility() == View.VISIBLE;
    }

    // Fills the address dialog (add or modify) and presses the button.
    static void fill(int button, String name, String phone, String address) {
        // The latest dialog is the one opened by the click just before.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View form = shadowOf(dialog).getView();
        ((EditText) form.findViewById(R.id.contactName)).setText(name);
        ((EditText) form.findViewById(R.id.phoneNumber)).setText(phone);
        ((EditText) form.findViewById(R.id.address)).setText(address);
        // The caller picks the button; add and modify both save with BUTTON_NEGATIVE here.
        dialog.getButton(button).performClick();
    }

    // Adds an address through the 新增收货地址 dialog and waits for its row.
    public static void addAddress(final Activity book, String name, String phone, final String address) {
        book.findViewById(R.id.addNewAddressButton).performClick();
        fill(AlertDialog.BUTTON_NEGATIVE, name, phone, address);
        // Done once the new address text shows anywhere on the screen.
        waitFor(() -> screenText(book).contains(address));
    }

    @Test
    public void addressBookFromSettingsAddsModifiesAndDeletes() {
        // Signed in, so the server keeps an address list for this user.
        LoginTest.signIn(newUid(), null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_address).performClick();
        // The intent settings sends is reused later to reopen the book.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        final ManageUserAddressActivity book = Robolectric.buildActivity(ManageUserAddressActivity.class, intent).setup().get();
        assertTrue(screenText(book).contains("管理收货地址"));
        addAddress(book, "张三", "13800000001", "北京市海淀区一号");
        addAddress(book, "李四", "13800000002", "上海市浦东新区二号");
        // In manage mode each row shows its arrow image.
        assertEquals(View.VISIBLE, row(book, 1).findViewById(R.id.goImage).getVisibility());

        // The newest address comes first: after adding 张三 and then 李四, row 0 is 李四 and row 1 is
        // 张三.
        row(book, 1).performClick();
        // Changes only 张三's phone.
        fill(AlertDialog.BUTTON_NEGATIVE, "张三", "13900000009", "北京市海淀区一号");
        waitFor(() -> texts(row(book, 1)).contains("13900000009"));
        assertTrue(texts(row(book, 0)).contains("13800000002"));
        // Kept to check that deleting another row leaves this view in place.
        View kept = row(book, 1);
        // Opening 李四's row and pressing the dialog's positive button deletes that address.
        row(book, 0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until one item is left and 李四 is gone from the screen.
        waitFor(() -> list(book).getAdapter().getItemCount() == 1 && !screenText(book).contains("李四"));
        assertEquals("[张三, 13900000009, 北京市海淀区一号]", texts(row(book, 0)).toString());
        assertSame(kept, row(book, 0)); // only the deleted row left the list; the other stayed as it was

        // A fresh screen reloads from the server, so the edit and the delete were saved there.
        ManageUserAddressActivity again = open(intent, 1);
        assertEquals("[张三, 13900000009, 北京市海淀区一号]", texts(row(again, 0)).toString());
    }

    @Test
    public void pickModeMarksPresetOrFirstRowAndReturnsTheTappedOne() {
        LoginTest.signIn(newUid(), null);
        // Starts in manage mode with an empty list.
        ManageUserAddressActivity book = open(bookIntent(false, null), 0);
        addAddress(book, "张三", "13800000001", "北京市海淀区一号");
        addAddress(book, "李四", "13800000002", "上海市浦东新区二号");

        // Pick mode with no preset id marks the first row.
        final ManageUserAddressActivity pick = open(bookIntent(true, null), 2);
        assertTrue(screenText(pick).contains("选择收货地址"));
        assertTrue(marked(pick, 0));
        assertFalse(marked(pick, 1));
        // Pick mode hides the arrow image.
        assertEquals(View.INVISIBLE, row(pick, 0).findViewById(R.id.goImage).getVisibility());
        // Tapping row 1 moves the mark to it and finishes the screen.
        row(pick, 1).performClick();
        waitFor(() -> marked(pick, 1) && !marked(pick, 0));
        assertTrue(pick.isFinishing());
        // The code checked is 0, the value of Activity.RESULT_CANCELED; the chosen address still
        // comes back in the intent as JSON.
        assertEquals(0, shadowOf(pick).getResultCode());
        DtoUserAddress chosen = new Gson().fromJson(shadowOf(pick).getResultIntent().getStringExtra("addressJson"), DtoUserAddress.class);
        // Row 1 is 张三, since the newest address comes first.
        assertEquals("张三", chosen.getUserName());

        // A preset id marks its own row instead of the first.
        ManageUserAddressActivity preset = open(bookIntent(true, chosen.getId()), 2);
        assertFalse(marked(preset, 0));
        assertTrue(marked(preset, 1));
    }

    // True while the screen's loading arc turns.
    public static boolean spinning(Activity screen) throws Exception {
        // Reads the library view's private flag by reflection; a different field name would throw
        // NoSuchFieldException.
        Field started = RotateLoading.class.getDeclaredField("m_started");
        started.setAccessible(true);
        return started.getBoolean(screen.findViewById(R.id.rotateloading));
    }

    @Test
    public void serverRefusalsToastAndLeaveTheListAsItWas() throws Exception {
        // With no signed-in user (reset before each test), opening the book only toasts 请先登录.
        open(bookIntent(false, null), 0);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The server is shared by the whole JVM, so the refusal is switched off again in finally
        // for the tests that follow.
        SERVER.drop("User.phone_get_address_list", true);
        try {
            // Cleared so an earlier toast cannot satisfy the wait.
            ShadowToast.reset();
            ManageUserAddressActivity lost = Robolectric.buildActivity(ManageUserAddressActivity.class, bookIntent(false, null)).setup().get();
            waitFor(() -> "获取服务器数据出现错误，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
            // The loading arc has stopped after the failed request.
            assertFalse(spinning(lost));
        } finally {
            SERVER.drop("User.phone_get_address_list", false);
        }

        LoginTest.signIn(newUid(), null);
        final ManageUserAddressActivity book = open(bookIntent(false, null), 0);
        book.findViewById(R.id.addNewAddressButton).performClick();
        // An empty contact name is refused with a toast, and nothing is added.
        fill(AlertDialog.BUTTON_NEGATIVE, "", "13800000001", "北京市海淀区一号");
        waitFor(() -> "收货人、电话和地址都不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(book).getAdapter().getItemCount());

        addAddress(book, "张三", "13800000001", "北京市海淀区一号");
        // The refusal toast about to be awaited has the same text as the earlier one, so it is
        // cleared first.
        ShadowToast.reset();
        row(book, 0).performClick();
        // Modifying with an empty address is refused the same way.
        fill(AlertDialog.BUTTON_NEGATIVE, "张三", "13800000001", "");
        waitFor(() -> "收货人、电话和地址都不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The row still shows the saved values.
        assertEquals("[张三, 13800000001, 北京市海淀区一号]", texts(row(book, 0)).toString());
    }
}
