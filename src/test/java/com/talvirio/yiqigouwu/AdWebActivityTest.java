/*
 * Opens the web screen with a title and URL extra, then checks the shown title, the URL the
 * WebView last loaded, and that the back button finishes the activity.
 */
package com.talvirio.yiqigouwu;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvirio.yiqigouwu.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdWebActivityTest extends AppTest {
    @Test
    public void showsTitleLoadsUrlAndGoesBack() {
        String url = HttpUtil.getAccessUrl(HttpUtil.URL_FAQ);
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class,
                new Intent().putExtra("title", "常见问题").putExtra("url", url)).setup().get();
        assertEquals("常见问题", ((TextView) web.findViewById(R.id.pageTitle)).getText().toString());
        // The shadow WebView records the last URL passed to it, so the check needs no real page
        // load.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.backButton).performClick();
        assertTrue(web.isFinishing());
    }
}
