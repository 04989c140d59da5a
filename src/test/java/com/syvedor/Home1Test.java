/*
 * Robolectric tests that build a fresh Home1 activity with setup() and check how it behaves. They
 * cover loading the portal into the WebView, launching Custom Tabs, the exit dialog, how the
 * WebView client routes tapped links to other apps, the progress dialog during page loads, back
 * navigation and certificate errors. The URL constant and the view, dialog, back and certificate
 * helpers are borrowed from HomeTest, so both screens are held to the same expectations.
 */
package com.syvedor;

import static com.syvedor.HomeTest.PORTAL;
import static com.syvedor.HomeTest.answer;
import static com.syvedor.HomeTest.assertCertificateErrorCancelsTheLoad;
import static com.syvedor.HomeTest.backThroughHistoryToFirstPage;
import static com.syvedor.HomeTest.refreshing;
import static com.syvedor.HomeTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home1Test {

    /** Asserts that the next started activity is a Custom Tab on the portal. */
    static void assertCustomTabOpened(ActivityController<Home1> c) {
        // getNextStartedActivity removes and returns the oldest recorded start intent, or null if
        // none is left; a null here fails the test with a NullPointerException on the next line.
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PORTAL, intent.getDataString());
        // The session extra is what marks the intent as a Custom Tabs launch rather than a plain
        // view intent.
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void startLoadsThePortalAndOpensACustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertCustomTabOpened(c);
        // setup() runs create, start and resume, so the first load has already happened and the
        // refresh spinner must be off again.
        assertFalse(refreshing(c));
    }

    @Test
    public void exitButtonAsksThenClosesTheApp() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        c.get().findViewById(R.id.exitapp).performClick();
        // The negative button must leave the activity running; the second click then reopens the
        // dialog, and the positive answer finishes the activity.
        answer("Exit!", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(c.get().isFinishing());

        c.get().findViewById(R.id.exitapp).performClick();
        answer("Exit!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void secondButtonOpensAnotherCustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        // Drops the Custom Tab started during setup, so the next assertion sees only the one the
        // button launched.
        shadowOf(c.get()).clearNextStartedActivities();
        c.get().findViewById(R.id.exitapp1).performClick();
        assertCustomTabOpened(c);
    }

    @Test
    public void swipeRefreshReloadsAndOpensAnotherCustomTab() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        // Loading another page first means the last loaded URL can equal PORTAL only if onRefresh
        // reloaded the portal.
        webView(c).loadUrl("https://portal.example/other");
        c.get().onRefresh();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertCustomTabOpened(c);
        assertFalse(refreshing(c));
    }

    /** Taps the link in the WebView and returns the activity that it started, if any. */
    static Intent tap(ActivityController<Home1> c, String url) {
        // A true result means the client handled the URL itself instead of letting the WebView
        // load it; the returned intent is null when nothing was started.
        assertTrue(shadowOf(webView(c)).getWebViewClient().shouldOverrideUrlLoading(webView(c), url));
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void linksGoToTheirApps() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        String whatsapp = "https://api.whatsapp.com/send?phone=15550100001&text=Hello!%20I%27m%20Storefront";
        // With the app package not installed, the link starts nothing and only shows a toast.
        assertNull(tap(c, whatsapp));
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // After the shadow PackageManager reports the package as installed, the same link starts
        // an activity with its URL unchanged.
        shadowOf(c.get().getPackageManager()).installPackage(info);
        assertEquals(whatsapp, tap(c, whatsapp).getDataString());
        // The app-scheme link is rewritten to the https form, keeping the phone parameter.
        Intent intent = tap(c, "whatsapp://send?phone=15550100002");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=15550100002", intent.getDataString());

        // A path whose last segment is an email address becomes a mailto URI for that segment.
        assertEquals("mailto:info@shop.example", tap(c, "https://shop.example/support/info@shop.example").getDataString());
        intent = tap(c, "mailto:support@portal.example");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:support@portal.example", intent.getDataString());

        // An ordinary portal page is not overridden: the WebView loads it and no activity is
        // started.
        assertFalse(shadowOf(webView(c)).getWebViewClient().shouldOverrideUrlLoading(webView(c), "https://portal.example/page"));
        assertEquals("https://portal.example/page", shadowOf(webView(c)).getLastLoadedUrl());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void progressDialogShowsWhileAPageLoads() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        WebViewClient client = shadowOf(webView(c)).getWebViewClient();
        client.onPageStarted(webView(c), PORTAL, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(webView(c), PORTAL);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        client.onPageStarted(webView(c), PORTAL, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A load error must also dismiss the dialog, not only a finished page.
        client.onReceivedError(webView(c), WebViewClient.ERROR_CONNECT, "failed", PORTAL);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backStepsThroughHistoryThenAsksToExit() {
        ActivityController<Home1> c = Robolectric.buildActivity(Home1.class).setup();
        // Leaves the exit dialog open; this screen titles it "Exit!".
        backThroughHistoryToFirstPage(c);
        answer("Exit!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        assertCertificateErrorCancelsTheLoad(Robolectric.buildActivity(Home1.class).setup());
    }
}
