/*
 * Robolectric tests of category browsing against the test server. The main screen's category tab
 * lists only root categories; a parent opens a category screen of its children, and a leaf opens
 * search filtered by its id. A pull-to-refresh after the server stops leaves the empty message.
 */
package com.garvenor.app;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class CategoryTest extends ServerTestBase {

    @Test
    public void rootListParentOpensChildrenLeafOpensSearch() throws Exception {
        MainActivity home = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        View tab = home.viewPager;
        // "Space" appearing means the list has loaded; each other root then shows once, and a
        // child such as "Streets" not at all.
        waitFor(() -> !findTexts(tab, "Space").isEmpty());
        for (String root : new String[]{"Nature", "Abstract", "City"}) assertEquals(1, findTexts(tab, root).size());
        assertTrue(findTexts(tab, "Streets").isEmpty());

        findTexts(tab, "City").get(0).performClick();
        Intent open = nextStarted();
        assertEquals(CategoryActivity.class.getName(), open.getComponent().getClassName());
        CategoryActivity city = launch(CategoryActivity.class, open);
        View screen = city.getWindow().getDecorView();
        // The category screen is titled with the parent and lists its children, not the roots.
        waitFor(() -> "City".contentEquals(city.getTitle()) && !findTexts(screen, "Streets").isEmpty());
        assertEquals(1, findTexts(screen, "Night").size());
        assertTrue(findTexts(screen, "Nature").isEmpty());

        findTexts(screen, "Streets").get(0).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The leaf's id travels as the "Category_id" extra; the default 0 would mean it was
        // missing.
        assertEquals(10, search.getIntExtra("Category_id", 0));
    }

    @Test
    public void refreshAfterServerStopsShowsEmptyView() throws Exception {
        CategoryActivity a = launch(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("Category_id", 1));
        View screen = a.getWindow().getDecorView();
        waitFor(() -> !findTexts(screen, "Mountains").isEmpty());
        assertTrue(findTexts(screen, "No categories found").isEmpty());

        server.stop();
        // With the server stopped the refresh fails, and the list is replaced by the empty
        // message.
        pullDown(a.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> !findTexts(screen, "No categories found").isEmpty());
        assertTrue(findTexts(screen, "Mountains").isEmpty());
    }

    /**
     * Drags straight down from y 10 by 200 dp in three events, e.g. to y 410 at density 2, which
     * the test relies on to start a refresh.
     */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float y = 10, end = 10 + 200 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, end, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, end, 0));
    }
}
