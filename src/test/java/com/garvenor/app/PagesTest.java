/*
 * Robolectric tests of the blog, single post, info, settings and terms screens, most of them
 * reached from the home drawer through fromDrawer. Helpers find the toolbar and its navigation
 * button by walking the view tree, fake a pull-to-refresh gesture with raw touch events, and check
 * each recorded started intent. The info test rewrites the server's prefs map through reflection,
 * so the next page the server serves carries new text.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

import java.util.Map;
import java.util.Set;

import server.WallpaperServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends ServerTestBase {

    @Test
    public void blogListsPostsAndOpensTheTappedOne() throws Exception {
        BlogActivity blog = launch(BlogActivity.class, fromDrawer(R.string.drawer_blog, BlogActivity.class));
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        // The first page shows 10 posts, and the list grows only after a scroll to its end.
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("Summer gradients", title(list, 0));
        list.getChildAt(1).performClick();
        // The intent started by the tapped row is launched here, so the post detail screen can be
        // checked.
        SingleNewsArticleActivity post = launch(SingleNewsArticleActivity.class, started(SingleNewsArticleActivity.class));
        waitFor(() -> post.titleView.length() > 0);
        assertEquals("Reporting a wallpaper", post.titleView.getText().toString());
        // The post body is checked through the HTML last handed to the WebView, not through
        // rendered text.
        assertTrue(shadowOf(post.bodyView).getLastLoadDataWithBaseURL().data.contains("Use the report button"));
        assertEquals("Blog", bar(post).getTitle().toString());
        closesOnNav(post);
        closesOnNav(blog);
    }

    @Test
    public void blogSearchPagingAndPull() throws Exception {
        BlogActivity blog = launch(BlogActivity.class, new Intent().putExtra(BlogActivity.MODE_KEY, BlogActivity.DEFAULT_MODE));
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 10);
        scrollDown(list);
        // Scrolling to the end fetches the next page, which adds 4 posts for a total of 14.
        waitFor(() -> list.getChildCount() == 14);
        assertEquals("Uploading your own", title(list, 10));
        scrollDown(list);
        // settle lets any request from the second scroll finish, and the count must still be 14,
        // so nothing is left to load.
        settle();
        assertEquals(14, list.getChildCount());
        list.scrollTo(0, 0);
        pull(blog.refreshLayout);
        // Pulling to refresh from the top drops back to the first page of 10.
        waitFor(() -> list.getChildCount() == 10);
        // "n" leaves out posts 5 and 6, and paging keeps the search
        ((SearchView) bar(blog).getMenu().findItem(R.id.action_search).getActionView()).setQuery("n", false);
        // With posts 5 and 6 filtered out, the post that sat at row 10 moves up two rows to row 8.
        waitFor(() -> "Uploading your own".equals(title(list, 8)));
        scrollDown(list);
        // Paging while the search is active adds 2 more matches, for a total of 12.
        waitFor(() -> list.getChildCount() == 12);
        assertEquals("Ten new nature wallpapers", title(list, 10));
    }

    @Test
    public void infoShowsServerPageAndReloadsOnPull() throws Exception {
        InfoActivity info = launch(InfoActivity.class, fromDrawer(R.string.drawer_info, InfoActivity.class));
        waitFor(() -> shadowOf(info.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(info.webView).getLastLoadDataWithBaseURL().data.contains("fresh every week"));
        settle();
        // Changes the info text the server will return, holding the server object's lock during
        // the write.
        synchronized (server) {
            serverPrefs().put("info", "<p>Closed in August</p>");
        }
        pull(info.swipeRefresh);
        // The indicator stays on until the page-load callbacks run, so they are fired by hand
        // before waiting for the new content and for the indicator to clear.
        assertTrue(info.swipeRefresh.isRefreshing());
        shadowOf(info.webView).performSuccessfulPageLoadClientCallbacks();
        waitFor(() -> shadowOf(info.webView).getLastLoadDataWithBaseURL().data.contains("Closed in August"));
        waitFor(() -> !info.swipeRefresh.isRefreshing());
        closesOnNav(info);
    }

    @Test
    public void settingsToggleSetsTopicAndTermsOpenWebPage() throws Exception {
        Set<String> topics = FirebaseMessaging.getInstance().topics;
        SettingsActivity settings = launch(SettingsActivity.class, fromDrawer(R.string.drawer_settings, SettingsActivity.class));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        SwitchPreference push = (SwitchPreference) fragment.findPreference("pref_enable_push_notifications");
        ListView rows = settings.findViewById(android.R.id.list);
        assertTrue(push.isChecked());
        assertTrue(topics.contains("news"));
        // Row 0 is the push switch. Each click flips it and adds or removes the news topic.
        rows.performItemClick(null, 0, 0);
        assertFalse(push.isChecked());
        assertFalse(topics.contains("news"));
        rows.performItemClick(null, 0, 0);
        assertTrue(topics.contains("news"));
        // Row 2 must open WebActivity at the server's base URL plus terms.
        rows.performItemClick(null, 2, 2);
        Intent intent = started(WebActivity.class);
        assertEquals(server.url() + "terms", intent.getStringExtra("url"));
        WebActivity web = launch(WebActivity.class, intent);
        assertEquals(server.url() + "terms", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Terms of use", bar(web).getTitle().toString());
        closesOnNav(web);
        closesOnNav(settings);
    }

    /** Opens the home drawer and taps the entry; returns the intent it started. */
    private Intent fromDrawer(int entry, Class<?> expected) throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        navButton(bar(main)).performClick();
        for (TextView t : findTexts(main.getWindow().getDecorView(), main.getString(entry)))
            if (t.getText().toString().equals(main.getString(entry))) t.performClick();
        return started(expected);
    }

    private static Intent started(Class<?> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String title(RecyclerView list, int row) {
        // Returns null for a row that is not yet laid out, so waitFor conditions on a title can
        // poll without throwing.
        return row < list.getChildCount() ? ((TextView) list.getChildAt(row).findViewById(R.id.post_title)).getText().toString() : null;
    }

    private static void scrollDown(RecyclerView list) throws Exception {
        settle();
        // settle lets the current page finish binding, then a very large scroll reaches the end of
        // the list from any position.
        list.scrollBy(0, 100000);
    }

    private static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Sends down, move and up events 50 ms apart at x 100, with y going 10, 200 and then 600.
        // That 590-pixel downward drag must start a refresh, as the info test asserts.
        for (int i = 0; i < 3; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> serverPrefs() throws Exception {
        // prefs is a private field of WallpaperServer, so it is read through reflection after
        // being made accessible.
        java.lang.reflect.Field f = WallpaperServer.class.getDeclaredField("prefs");
        f.setAccessible(true);
        return (Map<String, String>) f.get(server);
    }

    private static Toolbar bar(Activity a) {
        return find(a.getWindow().getDecorView(), Toolbar.class);
    }

    private static View navButton(Toolbar bar) {
        return find(bar, ImageButton.class);
    }

    private static void closesOnNav(Activity a) {
        navButton(bar(a)).performClick();
        // Clicking the toolbar's navigation button must finish the screen.
        assertTrue(a.isFinishing());
    }

    private static <T> T find(View v, Class<T> type) {
        // A depth-first search that returns the first view of the given type, the starting view
        // included, or null when there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
