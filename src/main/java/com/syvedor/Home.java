/*
 * Shows one web portal in a WebView inside a swipe-to-refresh layout, and swaps between that
 * WebView and a "no internet" panel depending on connectivity. The first load, the pull-to-refresh
 * callback and taps on the offline panel each test connectivity with isNetworkAvailable. They then
 * either call loadPortal or show the offline panel. loadPortal installs the shared client, which
 * re-applies the online/offline visibility after every finished page, then issues the load and
 * stops the spinner. Every handler uses views looked up in onCreate, so onCreate must run first.
 */
package com.syvedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class Home extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private Activity mActivity;
    RelativeLayout nointernet;
    private ProgressBar mProgressBar;
    private Context mContext;
    private Button mButton;

    private RelativeLayout nointernetlogo;

    ProgressDialog progressDialog;


    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared client installed by loadPortal. It inherits certificate-error cancellation from
     * SslRejectingWebViewClient and re-checks connectivity after each page finishes, because the
     * network may drop while a page loads.
     */
    WebViewClient mWebViewClient=new SslRejectingWebViewClient() {

        @Override
        public void onPageFinished(WebView view, final String url) {
            // The logo panel is hidden on every finished page, whether or not the device is
            // online.
            nointernetlogo.setVisibility(View.GONE);

            Log.d("hydrated", "onUrlChange" + url);
            if(isNetworkAvailable()){

                nointernet.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

            }else{
                mWebView.setVisibility(View.GONE);
                nointernet.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This call sets night mode for the whole app process, not only this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        mContext = getApplicationContext();
        mActivity = Home.this;

            // Settings are applied once here. loadPortal later re-enables JavaScript and switches
            // automatic window opening on.
            mWebView =  findViewById(R.id.web_view);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setSupportMultipleWindows(false);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.getSettings().setDomStorageEnabled(true);


            mProgressBar =  findViewById(R.id.pb);
        nointernet=findViewById(R.id.nointernet);
        nointernetlogo=findViewById(R.id.nointernetlogo);


        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the spinner and the first load until after onCreate returns and the
        // layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                if (isNetworkAvailable()) {
                    loadPortal();
                    nointernet.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);


                }else{
                    mWebView.setVisibility(View.GONE);
                    nointernet.setVisibility(View.VISIBLE);
                    nointernetlogo.setVisibility(View.GONE);
                    // The offline path must stop the spinner itself, because loadPortal, which
                    // normally stops it, is not called.
                    swipeRefreshLayout.setRefreshing(false);


                }


            }
        });

        // Tapping the offline panel retries the load. Unlike the other paths, it shows or hides
        // the whole refresh layout instead of only the WebView.
        nointernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    loadPortal();
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    nointernet.setVisibility(View.GONE);


                }else{
                    nointernet.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);

                    nointernetlogo.setVisibility(View.GONE);

                }

            }
        });

        }


    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then returns null,
     * and also when a network exists but is not connected.
     */
    public boolean isNetworkAvailable(){

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }


    /**
     * Connectivity is checked again here even though every caller has just checked it. The client
     * and the script interface are attached on each call before the load is issued.
     */
    private void loadPortal() {
        if(isNetworkAvailable()){
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(mWebViewClient);
            // Exposes MyJavaScriptInterface to page scripts under the name "android".
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "android");
            mWebView.loadUrl("https://portal.example/");
            nointernet.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        }else{
                mWebView.setVisibility(View.GONE);
                nointernet.setVisibility(View.VISIBLE);
            nointernetlogo.setVisibility(View.GONE);

            }


        // Runs on both branches, so the spinner stops as soon as the load is issued rather than
        // when the page finishes.
        nointernetlogo.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

    }
    @Override
    public void onRefresh() {
        // Same branch logic as the first load in onCreate.
        if (isNetworkAvailable()) {
            loadPortal();
            nointernet.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);


        }else{
            mWebView.setVisibility(View.GONE);
            nointernet.setVisibility(View.VISIBLE);
            nointernetlogo.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);


        }

    }

    @Override
    public void onBackPressed() {

        // Go back in the web history, or ask before closing
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            new AlertDialog.Builder(Home.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit App!")
                    .setMessage("Are you sure to close App?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this activity is finished; the "No" button just dismisses the
                            // dialog.
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }

    }
    /**
     * Its one method is callable from page JavaScript and only logs the URL it is given.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void onUrlChange(String url) {
            Log.d("hydrated", "onUrlChange" + url);

        }

    }
    private class SslRejectingWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Stops the spinner before cancelling, so a rejected certificate does not leave the
            // refresh indicator running.
            swipeRefreshLayout.setRefreshing(false);
            // Never load a page whose certificate failed validation
            handler.cancel();
        }
    }


}
