package com.talvirio.yiqigouwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.yiqigouwu.dto.DtoUser;
import com.talvirio.yiqigouwu.util.Pub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Base of the tests: the app under Robolectric, its answers from the shop server replacement.
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    private static int s_userCount;

    @Before
    public void resetUser() {
        Pub.currentUser = new DtoUser();
    }

    // A user of its own for each test, so that tests share no server state.
    protected static String newUid() {
        return "u" + System.nanoTime() + "_" + (++s_userCount);
    }

    // Runs the main looper until the condition holds (loopj answers and Picasso arrive there).
    public static void waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 400; ++i) {
            try {
                if (condition.call()) return;
            } catch (Exception e) {
                // not there yet
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        fail("condition not met in time");
    }

    // Lets pending work (answers, pictures, animations) run for a while.
    public static void settle() {
        for (int i = 0; i < 20; ++i) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collectTexts(view, result);
        return result;
    }

    private static void collectTexts(View view, List<String> result) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                collectTexts(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    // Signs in through the SDK's account dialog, as the user does after LoginActivity opens.
    public static void signInDialog(String account) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
