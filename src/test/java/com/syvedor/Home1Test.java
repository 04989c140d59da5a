package com.syvedor;

import static com.syvedor.HomeTest.PORTAL;
import static com.syvedor.HomeTest.answer;
import static com.syvedor.HomeTest.assertCertificateErrorCancelsTheLoad;
import static com.syvedor.HomeTest.backThroughHistoryToFirstPage;
import static com.syvedor.HomeTest.refreshing;
import static com.syvedor.HomeTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Home1Test {

    /** Asserts that the next started activity is a Custom Tab on the portal. */
    static void assertCustomTabOpened(ActivityController<Home1> c) {
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PORTAL, intent.getDataString());
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void startLoadsThePortalAndOpensACustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertCustomTabOpened(c);
        assertFalse(refreshing(c));
    }

    @Test
    public void exitButtonAsksThenClosesTheApp() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        c.get().findViewById(R.id.exitapp).performClick();
        answer("Exit!", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(c.get().isFinishing());

        c.get().findViewById(R.id.exitapp).performClick();
        answer("Exit!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void secondButtonOpensAnotherCustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        c.get().findViewById(R.id.exitapp1).performClick();
        assertCustomTabOpened(c);
    }

    @Test
    public void swipeRefreshReloadsAndOpensAnotherCustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        webView(c).loadUrl("https://portal.example/other");
        c.get().onRefresh();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertCustomTabOpened(c);
        assertFalse(refreshing(c));
    }

    @Test
    public void backStepsThroughHistoryThenAsksToExit() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        backThroughHistoryToFirstPage(c);
        answer("Exit!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        assertCertificateErrorCancelsTheLoad(Robolectric.buildActivity(Home1.class).setup());
    }
}
