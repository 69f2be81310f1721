/*
 * Robolectric tests of the wallpaper grid in SearchActivity and of the home tabs. They cover
 * category, colour and author filters, search and sort on the server, the cached list when the
 * server is down, paging by five, and where the adapter places rows that are not wallpapers. shown
 * reads only children of view type 0, so card names can be compared with lists that names builds
 * from the server's JSON. upload posts extra wallpapers straight to the server over HTTP, and pull
 * fakes a refresh gesture.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ServerTestBase {

    @Test
    public void categoryGridShowsItsWallpapersAndOpensTheTappedOne() throws Exception {
        SearchActivity a = launch(SearchActivity.class, new Intent().putExtra("Category_id", 1));
        RecyclerView grid = grid(a);
        // Both a bound card and the title taken from the loaded category must be present before
        // any assertion.
        waitFor(() -> grid.getChildCount() > 0 && "Nature".equals(String.valueOf(a.getTitle())));
        // Nature (1) and its children Mountains (5) and Ocean (6), newest first.
        assertEquals(Arrays.asList("Forest Floor", "Lagoon", "Green Valley", "Deep Ocean", "Misty Peaks"), shown(grid));
        // Slot 3 is a row that is not a card, so child 5 holds the fifth wallpaper, Misty Peaks
        // (id 1) at list index 4. This is why the passed position is 4.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.featured).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.featured).getVisibility());
        grid.getChildAt(5).findViewById(R.id.image).performClick();
        Intent started = nextStarted();
        assertEquals(SingleWallpaperActivity.class.getName(), started.getComponent().getClassName());
        // The whole loaded id list is passed along with the tapped index, not just the tapped id.
        assertArrayEquals(new int[]{11, 9, 4, 2, 1}, started.getIntArrayExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS));
        assertEquals(4, started.getIntExtra(SingleWallpaperActivity.EXTRA_POSITION, -1));
    }

    @Test
    public void colourTappedOnCategoriesTabAndAuthorFilterTitleAndTint() throws Exception {
        // The colour the Blue entry must tint the toolbar with. The status bar must take the
        // colour derived from it by ColorItem.getStatusBarColor.
        int blue = 0xff1976d2;
        MainActivity home = launch(MainActivity.class, null);
        View colours = home.findViewById(R.id.colorList);
        waitFor(() -> !findTexts(colours, "Blue").isEmpty());
        ((View) findTexts(colours, "Blue").get(0).getParent()).performClick();
        SearchActivity c = launch(SearchActivity.class, nextStarted());
        waitFor(() -> grid(c).getChildCount() > 0);
        assertEquals(Arrays.asList("Lagoon", "Deep Ocean", "Misty Peaks"), shown(grid(c)));
        assertEquals("Blue", c.getTitle().toString());
        assertEquals(blue, ((ColorDrawable) c.findViewById(2131231126).getBackground()).getColor());
        assertEquals(ColorItem.getStatusBarColor(blue), c.getWindow().getStatusBarColor());

        // The author filter uses user_id, and the screen title must become that author's name.
        SearchActivity u = launch(SearchActivity.class, new Intent().putExtra("user_id", 2));
        waitFor(() -> grid(u).getChildCount() > 0 && "Bruno Keller".equals(String.valueOf(u.getTitle())));
        assertEquals(Arrays.asList("Crimson Lines", "Night Lights", "Red Square"), shown(grid(u)));
    }

    @Test
    public void everyWallpaperHasOneSlotAroundRateCardAndAdRows() throws Exception {
        Activity a = launch(SearchActivity.class, new Intent());
        for (boolean premium : new boolean[]{false, true}) {
            // Each list size runs with premium off and then on, set through the billing_premium
            // preference that decides whether ad rows appear.
            PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("billing_premium", premium).commit();
            // Sizes near 10 and 14 probe the edges where ad rows start.
            for (int n : new int[]{3, 9, 10, 11, 12, 14, 20}) {
                List<Wallpaper> list = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    list.add(new Wallpaper());
                    list.get(i).name = "w" + i;
                    names.add("w" + i);
                }
                WallpaperAdapter adapter = new WallpaperAdapter(list, null, a);
                RecyclerView rv = new RecyclerView(a);
                rv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                rv.setAdapter(adapter);
                List<String> seen = new ArrayList<>();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    int type = adapter.getItemViewType(i);
                    // Slot 3 is type 1, and without premium the slots 10, 14, 18 and so on are
                    // type 2. For example, with n=11 and no premium, slots 0-2 hold w0-w2, slot 3
                    // the rate row, slots 4-9 hold w3-w8, slot 10 an ad, and slots 11-12 hold
                    // w9-w10.
                    int expected = i == 3 ? 1 : !premium && i >= 10 && (i - 10) % 4 == 0 ? 2 : 0;
                    assertEquals("n=" + n + " slot " + i, expected, type);
                    if (type != 0) continue;
                    String name = ((TextView) rv.getChildAt(i).findViewById(R.id.textview)).getText().toString();
                    // getAdjustedPosition must map a slot back to its list index, for example slot
                    // 4 to w3.
                    assertEquals(name, "w" + WallpaperAdapter.getAdjustedPosition(i, a));
                    seen.add(name);
                }
                // Every wallpaper must appear exactly once and in order, with none skipped or
                // repeated around the extra rows.
                assertEquals("premium=" + premium + " n=" + n, names, seen);
            }
        }
    }

    @Test
    public void searchBoxAndTabSortShowTheServersAnswer() throws Exception {
        SearchActivity a = launch(SearchActivity.class, new Intent());
        RecyclerView grid = grid(a);
        waitFor(() -> grid.getChildCount() > 0);
        // The default grid must match the server's first page of 15.
        assertEquals(names("api/wallpapers/0/15"), shown(grid));
        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query must still match two names.
        search.setQuery("BLUE", false);
        waitFor(() -> shown(grid).size() == 2);
        assertEquals(Arrays.asList("Lagoon", "Misty Peaks"), shown(grid));

        MainActivity main = launch(MainActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) main.findViewById(2131231016)).setCurrentItem(3);
        RecyclerView tab = grid(main);
        waitFor(() -> tab != null && tab.getChildCount() > 0);
        assertEquals(names("api/wallpapers/0/15?sort=viewed"), shown(tab));
    }

    @Test
    public void serverDownShowsTheCachedListElseAnErrorAndAnEmptyGrid() throws Exception {
        SearchActivity a = launch(SearchActivity.class, new Intent());
        RecyclerView grid = grid(a);
        waitFor(() -> grid.getChildCount() > 0);
        List<String> first = shown(grid);
        // Once the server is stopped, a refresh must still show the earlier list, while a new
        // search must raise the connection-error toast and hide an empty grid.
        server.stop();
        RecyclerView.Adapter before = grid.getAdapter();
        pull(a);
        // The refresh swaps in a new adapter, so seeing a different instance means the refresh is
        // done.
        waitFor(() -> grid.getAdapter() != before);
        assertEquals(first, shown(grid));
        // Clears earlier toasts, so the wait below only sees one raised by this search.
        ShadowToast.reset();
        SearchView search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ocean", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getChildCount());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void scrollingLoadsFiveMoreFromTheListSizeAlsoAfterARefresh() throws Exception {
        // The six extra uploads let the first load of 15 plus one page of five be filled.
        for (int i = 1; i <= 6; i++) upload("Upload " + i);
        SearchActivity a = launch(SearchActivity.class, new Intent());
        RecyclerView grid = grid(a);
        waitFor(() -> shown(grid).size() == 15);
        grid.scrollBy(0, 100000);
        waitFor(() -> shown(grid).size() == 20);
        assertEquals(names("api/wallpapers/0/20"), shown(grid));
        View last = grid.getChildAt(0);
        grid.scrollBy(0, 100000);
        // The second scroll is waited out by the first child changing, and the count must still be
        // 20 afterwards.
        waitFor(() -> grid.getChildAt(0) != last);
        assertEquals(20, shown(grid).size());
        grid.scrollTo(0, 0);
        pull(a);
        // After the refresh the list drops back to 15, and the next scroll must page from that
        // size, giving the same first 20 as before.
        waitFor(() -> shown(grid).size() == 15);
        grid.scrollBy(0, 100000);
        waitFor(() -> shown(grid).size() == 20);
        assertEquals(names("api/wallpapers/0/20"), shown(grid));
    }

    private static RecyclerView grid(Activity a) {
        return (RecyclerView) a.findViewById(2131230922);
    }

    /** Names bound to the grid's wallpaper cards, in slot order. */
    private static List<String> shown(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getAdapter().getItemViewType(i) == 0)
                names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textview)).getText().toString());
        return names;
    }

    private List<String> names(String path) throws Exception {
        JSONArray arr = new JSONArray(get(path));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) names.add(arr.getJSONObject(i).getString("name"));
        return names;
    }

    /** A downward drag on the grid's pull-to-refresh layout. */
    private static void pull(Activity a) {
        View swipe = a.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and drag from y 10 to y 400 at x 50.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}})
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
    }

    /** Stores one more wallpaper on the server as Alice (multipart upload). */
    private void upload(String name) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 PNG serves as the image part.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String b = "xyzBoundary";
        // The uploader's credentials go in the query string rather than in the form body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/wallpaper?email=alice@example.com&password=alice123").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            // The parts go in this order: name, one category[] value of 4, then the image. Each
            // part starts with the boundary line followed by its headers and a blank CRLF line.
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n" + name + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"category[]\"\r\n\r\n4\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"u.png\"\r\n\r\n").getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        }
        // The closing boundary with trailing dashes ends the body, and the server must answer 201.
        assertEquals(201, c.getResponseCode());
    }
}
