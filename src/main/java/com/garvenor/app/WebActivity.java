/*
 * Shows a web page in a screen of its own: onCreate installs the toolbar as the action bar with an
 * up arrow, takes an optional title and URL from the intent extras, and loads the URL into a
 * WebView. Without a title the toolbar keeps its default, and without a URL the page stays blank.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page at the extra "url", titled by the extra "title". */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.web_toolbar);
        String title = getIntent().getStringExtra("title");
        if (title != null) toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up only finishes, returning to whichever screen started this one.
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient()); // links open here, not in a browser
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }
}
