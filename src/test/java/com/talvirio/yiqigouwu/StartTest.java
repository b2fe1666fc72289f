/*
 * Launches the main screen and checks that its first tab fills from the test server: the task grid
 * reaches four items, a goods title arrives, and the task and recommendation labels show. It also
 * checks that the application singleton is the running application.
 */
package com.talvirio.yiqigouwu;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void startShowsEarnCoinTabFilledFromServer() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView tasks = (GridView) activity.findViewById(R.id.taskGrid);
        // The null check comes first because the grid may have no adapter yet when the wait
        // starts.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 4);
        waitFor(() -> screenText(activity).contains("卡通硅胶手机壳"));
        String text = screenText(activity);
        assertTrue(text, text.contains("走路赚金豆"));
        assertTrue(text, text.contains("精品推荐"));
        assertSame(RuntimeEnvironment.getApplication(), YiqiApplication.getApplicationInstance());
    }
}
