/*
 * Robolectric tests for the Home activity, plus the static helpers that Home1Test reuses.
 * Connectivity is faked through the shadow ConnectivityManager, and setOnline(false) must run
 * before buildActivity because the activity checks the network during setup. The helpers find
 * views by id, answer the latest AlertDialog, walk back through a faked WebView history and feed a
 * certificate error to the WebView client. Every load assertion compares against PORTAL.
 */
package com.syvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The URL that setup, refresh and retry are all expected to load.
     */
    static final String PORTAL = "https://portal.example/";

    /** Online by default; offline makes the device report no active network. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network is active; passing null makes the device report
        // no active network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with this id in the activity's layout.
     */
    static int visibility(ActivityController<?> c, int id) {
        return c.get().findViewById(id).getVisibility();
    }

    static WebView webView(ActivityController<?> c) {
        return c.get().findViewById(R.id.web_view);
    }

    static boolean refreshing(ActivityController<?> c) {
        return ((SwipeRefreshLayout) c.get().findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    /** Checks that the latest dialog shows the title, then taps the button. */
    static void answer(String title, int button) {
        // The latest dialog must be an androidx AlertDialog, otherwise the cast throws and the
        // test fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // alertTitle is the AppCompat id of the dialog's title TextView.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the work posted to the main looper by the click, such as dismissing or finishing,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With two pages in the history, back steps back once; back on the first page opens a dialog. */
    static void backThroughHistoryToFirstPage(ActivityController<?> c) {
        // Two history entries let the WebView go back on the first press.
        shadowOf(webView(c)).pushEntryToHistory(PORTAL);
        shadowOf(webView(c)).pushEntryToHistory("https://portal.example/other");
        c.get().onBackPressed();
        assertEquals(1, shadowOf(webView(c)).getGoBackInvocations());
        // The first press must step back in the WebView without opening any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // This press is expected to open the exit dialog, which callers then answer with their own
        // title and button.
        c.get().onBackPressed();
    }

    static void assertCertificateErrorCancelsTheLoad(ActivityController<?> c) {
        ((SwipeRefreshLayout) c.get().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // An array, because the anonymous handler can only capture effectively final locals, while
        // its elements can still be changed: index 0 records cancel and index 1 records proceed.
        boolean[] cancelledAndProceeded = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelledAndProceeded[0] = true;
            }

            @Override
            public void proceed() {
                cancelledAndProceeded[1] = true;
            }
        };
        shadowOf(webView(c)).getWebViewClient().onReceivedSslError(webView(c), handler, null);
        assertTrue(cancelledAndProceeded[0]);
        assertFalse(cancelledAndProceeded[1]);
        assertFalse(refreshing(c));
    }

    @Test
    public void onlineStartLoadsThePortalInLightMode() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        // JavaScript and DOM storage must both be enabled on the portal's WebView.
        assertTrue(webView(c).getSettings().getJavaScriptEnabled());
        assertTrue(webView(c).getSettings().getDomStorageEnabled());
        assertEquals(View.VISIBLE, visibility(c, R.id.web_view));
        assertEquals(View.GONE, visibility(c, R.id.nointernet));
        assertFalse(refreshing(c));
        // Starting the activity must force the app-wide default night mode to off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void offlineStartShowsNointernet() {
        setOnline(false);
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        // Offline, nothing is loaded at all, and the no-internet view replaces the WebView.
        assertNull(shadowOf(webView(c)).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(c, R.id.web_view));
        assertEquals(View.VISIBLE, visibility(c, R.id.nointernet));
        // The logo stays hidden even though the no-internet view is shown.
        assertEquals(View.GONE, visibility(c, R.id.nointernetlogo));
    }

    @Test
    public void tapOnNointernetRetries() {
        setOnline(false);
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        // A retry while still offline keeps the no-internet view and also hides the refresh
        // layout.
        c.get().findViewById(R.id.nointernet).performClick();
        assertEquals(View.VISIBLE, visibility(c, R.id.nointernet));
        assertEquals(View.GONE, visibility(c, R.id.swipe_refresh_layout));

        // Once online, the same tap loads the portal and swaps the views back.
        setOnline(true);
        c.get().findViewById(R.id.nointernet).performClick();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(c, R.id.swipe_refresh_layout));
        assertEquals(View.VISIBLE, visibility(c, R.id.web_view));
        assertEquals(View.GONE, visibility(c, R.id.nointernet));
    }

    @Test
    public void swipeRefreshReloadsOrShowsNointernet() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        // A different page is loaded first, so that the portal can only be the last URL if the
        // refresh reloaded it.
        webView(c).loadUrl("https://portal.example/other");
        c.get().onRefresh();
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());
        assertFalse(refreshing(c));

        setOnline(false);
        // An offline refresh swaps to the no-internet view instead of reloading.
        c.get().onRefresh();
        assertEquals(View.GONE, visibility(c, R.id.web_view));
        assertEquals(View.VISIBLE, visibility(c, R.id.nointernet));
    }

    @Test
    public void finishedPageShowsTheViewThatFitsTheConnection() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        WebViewClient client = shadowOf(webView(c)).getWebViewClient();
        // The logo is forced visible so the next step can show that a finished page hides it.
        c.get().findViewById(R.id.nointernetlogo).setVisibility(View.VISIBLE);
        client.onPageFinished(webView(c), "https://portal.example/page");
        assertEquals(View.GONE, visibility(c, R.id.nointernetlogo));
        assertEquals(View.VISIBLE, visibility(c, R.id.web_view));
        // The last loaded URL is the portal, not the URL of the page that finished.
        assertEquals(PORTAL, shadowOf(webView(c)).getLastLoadedUrl());

        setOnline(false);
        // If the connection is gone when a page finishes, the no-internet view replaces the
        // WebView.
        client.onPageFinished(webView(c), PORTAL);
        assertEquals(View.GONE, visibility(c, R.id.web_view));
        assertEquals(View.VISIBLE, visibility(c, R.id.nointernet));
    }

    @Test
    public void backStepsThroughHistoryThenAsksToExit() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        backThroughHistoryToFirstPage(c);
        // This screen titles the dialog "Exit App!". The negative answer keeps the activity, and a
        // later back press reopens the dialog.
        answer("Exit App!", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(c.get().isFinishing());

        c.get().onBackPressed();
        answer("Exit App!", DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        assertCertificateErrorCancelsTheLoad(Robolectric.buildActivity(Home.class).setup());
    }

    @Test
    public void pageScriptUrlChangeIsLogged() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        // "android" is the name under which the activity registers its JavaScript bridge object.
        Object bridge = shadowOf(webView(c)).getJavascriptInterface("android");
        ((Home.MyJavaScriptInterface) bridge).onUrlChange("https://portal.example/page");
        // ShadowLog records Log calls, so the test looks under the "hydrated" tag for an entry
        // holding the new URL.
        assertTrue(ShadowLog.getLogsForTag("hydrated").stream()
                .anyMatch(log -> log.msg.contains("https://portal.example/page")));
    }
}
