/*
 * Checks sign-in against the shop server replacement. A successful sign-in fills Pub.currentUser
 * and answers the caller with RESULT_OK, cancelling toasts and finishes with no user, and a
 * restarted application restores the saved user. signIn is shared with other tests and uses the
 * session file as its signal that the user was saved.
 */
package com.talvirio.yiqigouwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.talvirio.yiqigouwu.dto.DtoUser;
import com.talvirio.yiqigouwu.util.Pub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    // Signs in through LoginActivity (opened by intent, or directly when null) and waits until the server's user
    // answer is saved; first waits for the start's own user update so that it cannot overwrite the signed-in user.
    public static LoginActivity signIn(String uid, Intent intent) {
        File session = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "yiqigouwuusersession");
        waitFor(session::exists);
        // Deleting the file means the next exists check can be met only by this sign-in's own
        // save.
        session.delete();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Types the uid as the account into the SDK dialog that LoginActivity opened.
        signInDialog(uid);
        waitFor(session::exists);
        return login;
    }

    @Test
    public void signInFillsUserFromServerAndAnswersCaller() {
        // A fresh uid, so the server sees a new user: first install and no coins.
        String uid = newUid();
        LoginActivity login = signIn(uid, null);
        assertEquals(uid, Pub.currentUser.getTaobaoUid());
        // The server answers with the uid as the nickname as well.
        assertEquals(uid, Pub.currentUser.getTaobaoNick());
        assertTrue(Pub.currentUser.isFirstInstall());
        assertEquals(Integer.valueOf(0), AppTestRunner.SERVER.userCoins(uid));
        assertTrue(login.isFinishing());
        // The caller gets RESULT_OK and a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(shadowOf(login).getResultIntent());
    }

    @Test
    public void cancelToastsAndFinishes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the posted work, so the failure toast exists before it is read.
        ShadowLooper.idleMainLooper();
        // The toast text doubles as the failure message if the check fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("登录失败:"));
        assertTrue(login.isFinishing());
        // The uid stays null because the @Before step reset the user and the cancel saved none.
        assertNull(Pub.currentUser.getTaobaoUid());
    }

    @Test
    public void nextStartRestoresSavedUser() {
        String uid = newUid();
        signIn(uid, null);
        // Clearing the in-memory user means only the saved session can fill it again.
        Pub.currentUser = new DtoUser();
        // Running the application's onCreate again stands for the next start, which restores the
        // user from the session file.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(uid, Pub.currentUser.getTaobaoUid());
        assertTrue(Pub.currentUser.isFirstInstall());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The me tab shows the restored user's nickname.
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(uid, ((TextView) main.findViewById(R.id.userNick)).getText().toString());
    }
}
