/*
 * Checks how the home tab's fragment turns an ad target string into a started activity. "web;"
 * targets open the web screen with the user's Taobao uid appended as a query parameter.
 * "activity;" targets name a class followed by key=value extras.
 */
package com.talvirio.yiqigouwu.base;

import android.content.Intent;

import com.talvirio.yiqigouwu.AdWebActivity;
import com.talvirio.yiqigouwu.AppTest;
import com.talvirio.yiqigouwu.MainActivity;
import com.talvirio.yiqigouwu.activity.RunActivity;
import com.talvirio.yiqigouwu.util.Pub;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BaseFragmentTest extends AppTest {
    @Test
    public void adTargetsOpenWebWithUserAndActivityWithParsedExtras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment fragment = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // The uid appended to web URLs comes from the current user, so it is set before any click.
        Pub.currentUser.setTaobaoUid("walker");

        fragment.handleAdClick("web;http://pages.example/help", "帮助");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://pages.example/help?taobaouid=walker", web.getStringExtra("url"));
        assertEquals("帮助", web.getStringExtra("title"));
        // When a query is already present, the parameter is joined with & instead of ?.
        fragment.handleAdClick("web;http://pages.example/help?page=2", "帮助");
        assertEquals("http://pages.example/help?page=2&taobaouid=walker", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // Spaces around keys and values are trimmed, so " name = 小明 " gives the extra name = 小明.
        fragment.handleAdClick("activity;com.talvirio.yiqigouwu.activity.RunActivity; name = 小明 ;day=1", "走路");
        Intent run = shadowOf(main).getNextStartedActivity();
        assertEquals(RunActivity.class.getName(), run.getComponent().getClassName());
        assertEquals("小明", run.getStringExtra("name"));
        assertEquals("1", run.getStringExtra("day"));

        // An empty value and a key with no = both yield an empty string extra.
        fragment.handleAdClick("activity;com.talvirio.yiqigouwu.activity.RunActivity;day=;name", "走路");
        run = shadowOf(main).getNextStartedActivity();
        assertEquals("", run.getStringExtra("day"));
        assertEquals("", run.getStringExtra("name"));

        // A class name that does not load starts nothing.
        fragment.handleAdClick("activity;com.talvirio.yiqigouwu.NoSuchActivity;a=b", "无");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
