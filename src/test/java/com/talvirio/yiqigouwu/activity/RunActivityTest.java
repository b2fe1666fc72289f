/*
 * Drives the walking screen under Robolectric with a simulated step-counter sensor and a test
 * server. Helpers seed past days' steps through the same encrypted request the app sends, add the
 * sensor before the screen is built, feed counter totals, and capture the text the circle views
 * draw. The tests check the week and today views, and that new steps reach the server as the rise
 * over the first counter value. They also check that a screen destroyed early never listens and
 * that signing out closes it.
 */
package com.talvirio.yiqigouwu.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.LoginTest;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.util.DES3Utils;
import com.talvirio.yiqigouwu.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.talvirio.yiqigouwu.AppTestRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RunActivityTest extends AppTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
     * Saturday 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Now shifted by offset days; add on DAY_OF_YEAR carries across month and year ends, so -7 on
     * 3 January lands in December of the year before.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return c;
    }

    /**
     * Locale.ROOT keeps the digits ASCII whatever the default locale is, which matters because
     * this string is the key the test server stores steps under.
     */
    private static String date(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day(offset).getTime());
    }

    // Seeds the server with a day's steps, sent as the app sends them.
    private static void saveSteps(final String uid, final int offset, final int steps) throws Exception {
        // Both values are encrypted with DES3Utils and hex-encoded; the day is midnight of the
        // offset date, so offset -1 sends yesterday's date followed by " 00:00:00".
        RequestParams params = HttpUtil.getPubRequestParams();
        params.put("steps", DES3Utils.bytesToHex(new DES3Utils().encrypt(String.valueOf(steps))));
        params.put("day", DES3Utils.bytesToHex(new DES3Utils().encrypt(date(offset) + " 00:00:00")));
        HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_SAVE_USER_STEPS), params, new JsonHttpResponseHandler());
        // The post is asynchronous, so the helper returns only once the server holds exactly this
        // count for that date.
        waitFor(() -> Integer.valueOf(steps).equals(SERVER.stepsOf(uid, date(offset))));
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    // The walking screen of a device with a step counter, once it listens to it.
    private static RunActivity openRun() {
        // Added before the activity is built, so the sensor is already listed when the screen
        // starts.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        final RunActivity run = Robolectric.buildActivity(RunActivity.class).setup().get();
        // Events sent before registration reach no listener, so counter is only used after this
        // wait.
        waitFor(() -> sensors().hasListener(run));
        return run;
    }

    // The step counter reports its total since boot.
    private static void counter(int total) {
        // Takes the first registered step counter, so openRun or addSensor must have run before;
        // otherwise get(0) throws.
        Sensor sensor = sensors().getSensorList(Sensor.TYPE_STEP_COUNTER).get(0);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
    }

    private static List<String> drawnTexts(Activity activity, int id) {
        final List<String> texts = new ArrayList<>();
        // A 1x1 bitmap is enough because the Canvas subclass records each drawText string in draw
        // order instead of painting; other text-drawing overloads are not captured.
        activity.findViewById(id).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void showsWeekAndTodayAndSavesWalkedStepsToServer() throws Exception {
        final String uid = newUid();
        LoginTest.signIn(uid, null);
        saveSteps(uid, -1, 1234);
        saveSteps(uid, 0, 2500);
        RunActivity run = openRun();
        assertTrue(screenText(run).contains("今日一万步可获得10金豆！"));
        List<String> week = new ArrayList<>();
        // Expected strings run from the oldest day, with a count and then a weekday for each of
        // the seven days before today; only yesterday has the seeded 1234, and every other day has
        // 0.
        for (int i = -7; i < 0; ++i) week.addAll(Arrays.asList(i == -1 ? "1234" : "0", WEEK[day(i).get(Calendar.DAY_OF_WEEK) - 1]));
        assertEquals(week, drawnTexts(run, R.id.circle_view4));
        assertEquals(Arrays.asList("今天2500步", "获得2金豆"), drawnTexts(run, R.id.circle_view));

        // The first counter value only sets the baseline: 10600 - 10000 = 600 new steps are added
        // to the 2500 already saved, giving 3100. The coin line drops the remainder of each
        // thousand, so 2500 gives 2 and 3100 gives 3.
        counter(10000);
        counter(10600);
        waitFor(() -> Integer.valueOf(3100).equals(SERVER.stepsOf(uid, date(0))));
        assertEquals(Arrays.asList("今天3100步", "获得3金豆"), drawnTexts(run, R.id.circle_view));
    }

    @Test
    public void firstCounterValueStartsTheDayAndOnlyMoreThanTenNewStepsAreSaved() {
        final String uid = newUid();
        LoginTest.signIn(uid, null);
        RunActivity run = openRun();
        counter(5000);
        // The first value, 5000, starts the day, and the server then holds 1 for today rather than
        // 5000.
        waitFor(() -> Integer.valueOf(1).equals(SERVER.stepsOf(uid, date(0))));
        counter(5005);
        // A rise of 5 is not more than ten, so after settling the server count is unchanged while
        // the circle already shows 5 steps.
        settle();
        assertEquals(Integer.valueOf(1), SERVER.stepsOf(uid, date(0)));
        assertEquals("今天5步", drawnTexts(run, R.id.circle_view).get(0));
        counter(5100);
        // 5100 - 5000 = 100 new steps are more than ten and are saved.
        waitFor(() -> Integer.valueOf(100).equals(SERVER.stepsOf(uid, date(0))));
    }

    @Test
    public void leftBeforeTheWeekArrivesTheScreenListensToNothing() {
        LoginTest.signIn(newUid(), null);
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // Only create runs, never start or resume, and the screen is destroyed at once, before the
        // week data has come back.
        ActivityController<RunActivity> controller = Robolectric.buildActivity(RunActivity.class).create();
        RunActivity run = controller.get();
        controller.destroy();
        // Any seven consecutive days include a Monday, so 周一 being drawn shows that the week data
        // arrived after destroy.
        waitFor(() -> drawnTexts(run, R.id.circle_view4).contains("周一"));
        assertFalse(sensors().hasListener(run));
    }

    @Test
    public void signedOutWhileWalkingClosesTheScreen() {
        LoginTest.signIn(newUid(), null);
        final RunActivity run = openRun();
        // The callbacks are empty because the test only needs the session ended before the next
        // step event.
        AlibabaSDK.getService(LoginService.class).logout(run, new LogoutCallback() {
            public void onSuccess() {
            }

            public void onFailure(int code, String message) {
            }
        });
        // A step event follows the sign-out, and the screen is expected to finish and show the
        // sign-in toast.
        counter(100);
        waitFor(run::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
