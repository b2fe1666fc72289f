/*
 * Launches MainActivity, waits until the task grid and the goods list are filled from the server,
 * and lets pending work settle. It then prints the visible texts and renders the whole window into
 * a PNG file.
 */
package com.talvirio.yiqigouwu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The README's start command: the app from its launcher against the shop server replacement; prints the texts
// on the screen and writes a screenshot (-Dscreenshot=FILE, default target/screenshot.png).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + AppTestRunner.SERVER.baseUrl());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView tasks = (GridView) activity.findViewById(R.id.taskGrid);
        // waitFor drives the main looper until the grid's adapter has items, or fails the test
        // after 400 rounds.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0);
        final UltimateRecyclerView goods = (UltimateRecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for more than one item in the inner RecyclerView's adapter.
        waitFor(() -> goods.mRecyclerView.getAdapter().getItemCount() > 1);
        settle();
        System.out.println("---- screen ----\n" + screenText(activity) + "\n----------------");
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out window size; the configured screen is 360x640 dp at xhdpi
        // (2x), i.e. 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out because of the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screenshot.png");
        // The target's directory must exist already, or FileOutputStream throws;
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
