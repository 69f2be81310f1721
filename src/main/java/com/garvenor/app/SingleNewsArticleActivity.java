/*
 * Screen for one blog post. onCreate sets up the toolbar, with an optional title from the intent
 * and an up arrow that finishes the activity. It then takes the id at the given position from the
 * id array extra and fetches that post from api/post/<id>. When the answer arrives, the title goes
 * into a TextView and the HTML body, wrapped by HtmlTemplate, into a WebView.
 */
package com.garvenor.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the blog post at POSITION_KEY of the ids in IDS_KEY: title and HTML body. */
public class SingleNewsArticleActivity extends AppCompatActivity {
    public static final String IDS_KEY = "ids";
    public static final String POSITION_KEY = "position";
    public static final String TITLE_KEY = "title";
    /** Also the argument key of WallpaperDetailFragment's wallpaper id. */
    public static final String ARTICLE_ID = "article_id";

    TextView titleView;
    WebView bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_news_article);
        Toolbar toolbar = (Toolbar) findViewById(R.id.news_toolbar);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (title != null) toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.news_title);
        bodyView = (WebView) findViewById(R.id.news_body);

        int[] ids = getIntent().getIntArrayExtra(IDS_KEY);
        int position = getIntent().getIntExtra(POSITION_KEY, 0);
        // A missing array or an out-of-range position leaves the screen empty and sends no
        // request. E.g. an array of length 3 accepts positions 0 to 2.
        if (ids == null || position < 0 || position >= ids.length) return;
        NetworkUtils.send(this, Request.Method.GET, ApiConfig.BASE_URL + "api/post/" + ids[position], null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                // The answer can arrive after the user has left. Skipping it then avoids updating
                // the views of a closing activity.
                if (isFinishing()) return;
                BlogPost post = new BlogPost(new JSONObject(response));
                titleView.setText(post.title);
                // With a null base URL, relative links and image sources in the post do not
                // resolve; only absolute ones load.
                bodyView.loadDataWithBaseURL(null, HtmlTemplate.wrap(post.text), "text/html", "utf-8", null);
            }
        });
    }
}
