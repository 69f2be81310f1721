/*
 * Shows the HTML stored under the server preference "info", wrapped by HtmlTemplate, in a
 * portrait-locked WebView. loadInfo fetches and loads the content; it runs once in onCreate and
 * again on every pull-to-refresh. The WebViewClient clears the refresh indicator when a page
 * finishes loading. The activity's pause, resume and destroy calls are passed on to the WebView.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InfoActivity extends android.support.v7.app.AppCompatActivity {
    Context context;
    WebView webView;
    SwipeRefreshLayout swipeRefresh;

    public void loadInfo() {
        // Load Info content
        PreferenceStore.loadPreferenceFromServer(context, "info", new PreferenceStore.PreferenceCallback() {
            @Override
            public void onResult(String info) {
                // With a null base URL, the wrapped string loads as inline HTML decoded as UTF-8.
                webView.loadDataWithBaseURL(null, HtmlTemplate.wrap(info), "text/html", "utf-8", null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361869);

        context = this; // Get Activity Context
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        webView = (WebView) findViewById(R.id.HtmlText);
        // swipeRefresh is found before loadInfo runs, so the refresh indicator is already in place
        // when the first page finishes.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Load content
        loadInfo();
        // A pull sets the indicator on, and it stays on until onPageFinished fires for the page
        // that loadInfo loads.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInfo();
            }
        });

        // Stop the refresh indicator once the page has finished loading
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires after the first load, when the indicator was never on, which
                // does nothing harmful.
                swipeRefresh.setRefreshing(false);
            }
        });

        // Enabling JavaScript in the WebView
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, at the end of the activity's life, so it
        // can free its resources.
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView with the activity lets it suspend extra processing while the screen
        // is not visible.
        webView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes what onPause suspended when the activity returns to the foreground.
        webView.onResume();
    }
}
