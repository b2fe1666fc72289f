/*
 * Opens SettingActivity and checks three things: each row starts the expected activity with its
 * extras, the update check shows a dialog only when the server offers a higher version code than
 * the installed one, and back finishes the screen. clickAndNext asserts the target class and
 * returns the intent for the extra checks. It reads m_setting, which each test sets first.
 */
package com.talvirio.yiqigouwu.me;

import android.app.AlertDialog;
import android.content.Intent;

import com.talvirio.yiqigouwu.AdWebActivity;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.ManageUserAddressActivity;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {
    private SettingActivity m_setting;

    private Intent clickAndNext(int id, Class<?> expected) {
        m_setting.findViewById(id).performClick();
        Intent intent = shadowOf(m_setting).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void rowsOpenAddressBookUpdateCheckAndPages() {
        m_setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(screenText(m_setting).contains("设置"));
        // The default is true, so the assert passes only if isSelected was put as false.
        assertFalse(clickAndNext(R.id.setting_address, ManageUserAddressActivity.class).getBooleanExtra("isSelected", true));
        Intent about = clickAndNext(R.id.setting_about, AdWebActivity.class);
        assertEquals(HttpUtil.getAccessUrl(HttpUtil.URL_ABOUT), about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("title"));
        Intent faq = clickAndNext(R.id.setting_faq, AdWebActivity.class);
        assertEquals(HttpUtil.getAccessUrl(HttpUtil.URL_FAQ), faq.getStringExtra("url"));
        assertEquals("常见问题", faq.getStringExtra("title"));

        m_setting.findViewById(R.id.setting_check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // Installed 1.0 with code 1, compared against the server's 1.1 with code 2.
        assertEquals("当前版本:1.0 Code:1, 发现新版本:1.1 Code:2, 是否更新?", shadowOf(dialog).getMessage().toString());

        m_setting.findViewById(R.id.backButton).performClick();
        assertTrue(m_setting.isFinishing());
    }

    @Test
    public void checkUpdateShowsNoDialogWhenAppIsCurrent() {
        m_setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Setting the installed versionCode to 2 makes it equal to the server's code, so no dialog
        // and no toast are expected once settle lets the check finish.
        shadowOf(m_setting.getPackageManager()).getInternalMutablePackageInfo(m_setting.getPackageName()).versionCode = 2;
        m_setting.findViewById(R.id.setting_check_update).performClick();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
