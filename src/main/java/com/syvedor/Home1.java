/*
 * Loads a web portal into a WebView and also opens the same address in a Custom Tab each time
 * loadPortal runs, both at start-up and on every pull-to-refresh. The WebView client hands a fixed
 * set of messaging and mail links to other apps through ACTION_VIEW intents and loads other links
 * in the WebView itself. A ProgressDialog created in onCreate is shown when a page starts and
 * dismissed when it finishes or fails. loadPortal also wires two buttons, one to exit and one to
 * reopen the Custom Tab. Back navigation walks the WebView history before asking to exit.
 */
package com.syvedor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class Home1 extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private Activity mActivity;
    private RelativeLayout mRelativeLayout;
    private ProgressBar mProgressBar;
    private Context mContext;
    private Button mButton;

    Button exitapp,exitapp1;

    ProgressDialog progressDialog;


    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);
        mContext = getApplicationContext();
        mActivity = Home1.this;
        // Created here because the client callbacks call isShowing on it from the first page start
        // onward; it must exist before loadPortal runs.
        progressDialog = new ProgressDialog(Home1.this);


        mWebView =  findViewById(R.id.web_view);
        mProgressBar =  findViewById(R.id.pb);
        exitapp =  findViewById(R.id.exitapp);
        exitapp1=findViewById(R.id.exitapp1);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);


        // Posting defers the spinner and the first load until after onCreate returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPortal();

            }
        });

    }

    private void loadPortal() {

        // This client is replaced below by SslRejectingWebViewClient. That class extends
        // MyWebViewClient, so link routing and the progress dialog still apply.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.clearCache(true);

        mWebView.setWebViewClient(new SslRejectingWebViewClient());
        mWebView.clearCache(true);
        mWebView.loadUrl("https://portal.example/");

        // The spinner is stopped right after the load is issued, not when the page finishes.
        swipeRefreshLayout.setRefreshing(false);

        // Open the site in a Custom Tab
        String url = "https://portal.example/";

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        // Runs on every loadPortal call, so each pull-to-refresh opens another Custom Tab in front
        // of this activity.
        customTabsIntent.launchUrl(Home1.this, Uri.parse(url));

            // Re-wired on each loadPortal call. setOnClickListener replaces the earlier listener,
            // so repeated refreshes do not stack handlers.
            exitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Home1.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit!")
                        .setMessage("Are you sure to close?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finishAffinity closes this activity and those below it in the
                                // task that share its affinity.
                                finishAffinity();
                                finish();

                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
                        }
            });


        // Reopens the portal in a Custom Tab without reloading the WebView.
        exitapp1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "https://portal.example/";

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(Home1.this, Uri.parse(url));
            }
        });

    }


    @Override
    public void onRefresh() {
        loadPortal();

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            swipeRefreshLayout.setRefreshing(false);
            Log.d("urlll", url);

            if (url.equals("https://api.whatsapp.com/send?phone=15550100001&text=Hello!%20I%27m%20Storefront")) {
                try{
                    PackageManager pm=getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed. That serves as the installed check: the toast is shown and no
                    // intent is started.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                    Intent sendIntent =new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(Home1.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return true;
            }
            else if (url.equals("whatsapp://send?phone=15550100002")) {
                try{
                    PackageManager pm=getPackageManager();
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                    Intent sendIntent =new Intent(Intent.ACTION_VIEW);
                    // The custom-scheme link is handed off as an https link carrying the same
                    // phone parameter.
                    sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=15550100002"));
                    startActivity(sendIntent);

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(Home1.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return true;
            }
            else  if (url.equals("https://shop.example/support/info@shop.example")) {

                // The broad catch also covers the case where no app handles mailto, in which case
                // the failure is only logged. The subject and body extras are empty strings.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" +"info@shop.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
                    emailIntent.putExtra(Intent.EXTRA_TEXT,"");
                    startActivity(emailIntent);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
            else  if (url.equals("mailto:support@portal.example")) {

                try {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" +"support@portal.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
                    emailIntent.putExtra(Intent.EXTRA_TEXT,"");
                    startActivity(emailIntent);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
            else {

                // Every URL not matched above is loaded into this WebView.
                view.loadUrl(url);
            }
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Each finished page stops the spinner and dismisses the dialog if it is up.
            swipeRefreshLayout.setRefreshing(false);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }



        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            swipeRefreshLayout.setRefreshing(false);

            // The isShowing check keeps the dialog from being shown twice when one page start
            // follows another before any finish.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            Log.d("urlll", url);



        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Dismissing on error keeps a failed load from leaving the dialog on screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }



    @Override
    public void onBackPressed() {

        // Go back in the web history, or ask before closing
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Back steps through the WebView history first; the dialog appears only when none
            // remains.
            new AlertDialog.Builder(Home1.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit!")
                    .setMessage("Are you sure to close?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                            finish();

                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }

    }



    /**
     * Extends MyWebViewClient, so certificate errors are cancelled while link routing and the
     * progress dialog keep working.
     */
    private class SslRejectingWebViewClient extends MyWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            swipeRefreshLayout.setRefreshing(false);
            // Never load a page whose certificate failed validation
            handler.cancel();
        }
    }




}
