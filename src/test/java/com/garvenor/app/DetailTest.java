/*
 * Robolectric tests of the single-wallpaper screen against the test server. open starts it with a
 * list of wallpaper ids and a position and waits for that page. The helpers read the page
 * fragment's stars, views and comment rows, post forms straight to the API, and read the favourite
 * icon by reflection. Each test drives the page's buttons and checks the shown state, the server's
 * counters, permission requests, saved media and started intents.
 */
package com.garvenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends ServerTestBase {
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Waits until the first fragment shows the id at position, e.g. open(1, 3, 1, 2) waits for
     * wallpaper 1, then settles pending work.
     */
    private SingleWallpaperActivity open(int position, int... ids) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleWallpaperActivity.class)
                .putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, ids).putExtra(SingleWallpaperActivity.EXTRA_POSITION, position);
        SingleWallpaperActivity a = launch(SingleWallpaperActivity.class, intent);
        waitFor(() -> page(a) != null && page(a).wallpaper.id == ids[position]);
        settle();
        return a;
    }

    /**
     * The first support fragment is taken as the page; the result is null until the pager has
     * added one.
     */
    private static WallpaperDetailFragment page(SingleWallpaperActivity a) {
        List<android.support.v4.app.Fragment> l = a.getSupportFragmentManager().getFragments();
        return l.isEmpty() ? null : (WallpaperDetailFragment) l.get(0);
    }

    /**
     * The five star labels joined, e.g. "★★★★☆" for a rating of 4.
     */
    private static String stars(WallpaperDetailFragment f) {
        StringBuilder s = new StringBuilder();
        for (TextView t : f.starViews) s.append(t.getText());
        return s.toString();
    }

    private static View view(WallpaperDetailFragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static int rows(WallpaperDetailFragment f) {
        return ((ViewGroup) view(f, R.id.commentList)).getChildCount();
    }

    /**
     * Sends a form body straight to the server, checks for 200, and closes the reply stream to
     * finish the exchange.
     */
    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /**
     * Reads the icon enum stored in the favourite item's drawable, so tests can compare it with
     * assertSame.
     */
    private static Object icon(Menu m) throws Exception {
        Field f = m.findItem(R.id.action_favorite).getIcon().getClass().getDeclaredField("icon");
        f.setAccessible(true);
        return f.get(m.findItem(R.id.action_favorite).getIcon());
    }

    @Test
    public void opensAtPositionShowsItAndStoresRatingAndComment() throws Exception {
        // Signs in with a throwaway activity, so the page opens with that user's rating and
        // comment.
        signIn(Robolectric.setupActivity(Activity.class), "bruno@example.com", "bruno123");
        WallpaperDetailFragment f = page(open(1, 3, 1, 2));
        assertEquals("Misty Peaks", f.titleView.getText().toString());
        assertEquals("Alice Moreau", f.authorView.getText().toString());
        // The three info views hold the image size, the file size and the MIME type, as asserted
        // here.
        assertEquals("480x800", f.countView.getText().toString());
        assertEquals("8.6 kB", f.summaryView.getText().toString());
        assertEquals("image/jpeg", f.infoView.getText().toString());
        waitFor(() -> f.imageView.e.getDrawable() != null);
        assertEquals("the full image, not the preview", 480, ((BitmapDrawable) f.imageView.e.getDrawable()).getBitmap().getWidth());
        assertTrue(shadowOf(f.contentWebView).getLastLoadDataWithBaseURL().data.contains("Blue ridges fading"));
        assertEquals("Love the colours of this one.", f.commentInput.getText().toString());
        // The user's stored rating of 4 and earlier comment are loaded into the page.
        assertEquals("★★★★☆", stars(f));
        // Opening the page raised the server's view count to 341.
        assertTrue(get("api/wallpaper/1").contains("\"viewed\":341"));

        // Tapping the second star shows a rating of 2 at once; after the server stores it and
        // pending work settles, the stars still show 2.
        f.starViews[1].performClick();
        assertEquals("★★☆☆☆", stars(f));
        waitFor(() -> get("api/rating/1?email=bruno@example.com&password=bruno123").contains("\"rating\":2"));
        settle();
        assertEquals("★★☆☆☆", stars(f));

        f.commentInput.setText("Even better at night.");
        view(f, R.id.sendText).performClick();
        waitFor(() -> !findTexts(view(f, R.id.commentList), "Even better at night.").isEmpty());
        // The new comment is on the server's first comment page of size 4 and shows as a second
        // row.
        assertTrue(get("api/comments/1/0/4").contains("Even better at night."));
        assertEquals(2, rows(f));
    }

    @Test
    public void starsShowTheLoadedRatingTheTapAndNone() throws Exception {
        signIn(Robolectric.setupActivity(Activity.class), "alice@example.com", "alice123");
        WallpaperDetailFragment f = page(open(0, 1));
        assertEquals("★★★★★", stars(f));
        f.starViews[2].performClick();
        assertEquals("★★★☆☆", stars(f));
        waitFor(() -> get("api/rating/1?email=alice@example.com&password=alice123").contains("\"rating\":3"));
        // updateStars is private, so it is called by reflection; 0 empties every star.
        Method update = WallpaperDetailFragment.class.getDeclaredMethod("updateStars", int.class);
        update.setAccessible(true);
        update.invoke(f, 0);
        assertEquals("☆☆☆☆☆", stars(f));
    }

    @Test
    public void signedOutStarAndSendAskToSignInAndPostNothing() throws Exception {
        WallpaperDetailFragment f = page(open(0, 2));
        // Signed out, no comment is prefilled, and both the star tap and send start registration
        // instead of posting.
        assertEquals("", f.commentInput.getText().toString());
        f.starViews[3].performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("☆☆☆☆☆", stars(f));
        f.commentInput.setText("hello");
        view(f, R.id.sendText).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle();
        // The server has neither the comment nor a new rating: its rating total is still 2.
        assertFalse(get("api/comments/2/0/20").contains("hello"));
        assertTrue(get("api/wallpaper/2").contains("\"totalratings\":2"));
    }

    @Test
    public void downloadAsksThenSavesOnlyOnItsGrant() throws Exception {
        SingleWallpaperActivity a = open(0, 3);
        WallpaperDetailFragment f = page(a);
        waitFor(() -> f.imageView.e.getDrawable() != null);
        // With a rationale due, the download button first shows an explanation dialog, and only
        // its positive button requests the permission, with code 257.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        view(f, R.id.download_fab).performClick();
        assertNull(shadowOf(a).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(MaterialDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(257, shadowOf(a).getLastRequestedPermission().requestCode);
        // Without a rationale the button requests the permission straight away.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], false);
        view(f, R.id.download_fab).performClick();
        assertEquals(257, shadowOf(a).getLastRequestedPermission().requestCode);
        // The server's download count reaches 17 while no image has been saved yet.
        waitFor(() -> get("api/wallpaper/3").contains("\"downloaded\":17"));

        List<?> saved = shadowOf(a.getContentResolver()).getInsertStatements();
        // A foreign request code and an empty grant array are both ignored: no toast and no saved
        // image.
        a.onRequestPermissionsResult(258, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        a.onRequestPermissionsResult(257, WRITE, new int[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.size());
        // The matching grant shows the loading toast and inserts the image into the external
        // images store.
        a.onRequestPermissionsResult(257, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Loading…", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
        // With the permission already held, the button and the menu's Download each save once more
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        view(f, R.id.download_fab).performClick();
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
        ((android.widget.Toolbar) a.findViewById(R.id.single_wallpaper_toolbar)).getMenu().performIdentifierAction(R.id.action_download, 0);
        assertEquals("the menu's Download saves too", 3, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void favouriteTogglesTheStoredStateAndTheIcon() throws Exception {
        SingleWallpaperActivity a = open(0, 4);
        Menu m = ((android.widget.Toolbar) a.findViewById(R.id.single_wallpaper_toolbar)).getMenu();
        assertSame(CommunityMaterial.Icon.cmd_star_outline, icon(m));
        m.performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(Wallpaper.isFavorite(a, 4));
        assertSame(CommunityMaterial.Icon.cmd_star, icon(m));
        // The toggle is stored locally, swaps the icon and raises the server's favourite count to
        // 23.
        waitFor(() -> get("api/wallpaper/4").contains("\"favorited\":23"));
        // Rebuilding the menu keeps the filled star, so the icon follows the stored state.
        a.invalidateOptionsMenu();
        settle();
        assertSame(CommunityMaterial.Icon.cmd_star, icon(m));
        m.performIdentifierAction(R.id.action_favorite, 0);
        assertFalse(Wallpaper.isFavorite(a, 4));
        assertSame(CommunityMaterial.Icon.cmd_star_outline, icon(m));
    }

    @Test
    public void commentsShowFourThenFiveMorePerNext() throws Exception {
        // Ten new users each post one comment on wallpaper 7 through the API.
        for (int i = 0; i < 10; i++) {
            post("api/register", "name=U" + i + "&email=u" + i + "@x.org&password=p");
            post("api/comment", "email=u" + i + "@x.org&password=p&wallpaper_id=7&text=c" + i);
        }
        WallpaperDetailFragment f = page(open(0, 7));
        // The first page shows 4 comments and each next adds up to 5: 4, then 9, then the last one
        // for 10.
        assertEquals(4, rows(f));
        view(f, R.id.nextText).performClick();
        waitFor(() -> rows(f) == 9);
        view(f, R.id.nextText).performClick();
        waitFor(() -> rows(f) == 10);

        // offline the wallpaper comes from the cache and no first page arrives: next adds nothing
        server.stop();
        WallpaperDetailFragment offline = page(open(0, 7));
        view(offline, R.id.nextText).performClick();
        settle();
        // With no comment page loaded offline, next adds nothing and the list stays empty.
        assertEquals(0, rows(offline));
    }

    @Test
    public void authorBannerButtonsSheetAndReport() throws Exception {
        SingleWallpaperActivity a = open(0, 2, 3);
        WallpaperDetailFragment f = page(a);
        // Wallpaper 2 has no author name, shown as " - ", and tapping it starts nothing.
        assertEquals(" - ", f.authorView.getText().toString());
        f.authorView.performClick();
        assertNull(nextStarted());
        View pager = a.findViewById(R.id.single_wallpaper_pager);
        long t = SystemClock.uptimeMillis();
        // A 300 px leftward drag on the pager moves to the next id, 3.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
        waitFor(() -> page(a) != f && page(a).wallpaper.id == 3);
        WallpaperDetailFragment g = page(a);
        // A second of idle time lets the new page settle before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Red Square", g.titleView.getText().toString());
        g.authorView.performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The author tap opens search filtered by the author's user id, 2.
        assertEquals(2, search.getIntExtra("user_id", 0));
        g.premiumBanner.performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Spread out, the image button sits 152 dp above its base, e.g. -304 px at density 2; the
        // expand button folds all three to 0, and a second press spreads them again.
        float up = -152 * a.getResources().getDisplayMetrics().density;
        assertEquals(up, g.imageFab.getTranslationY(), 0.5);
        g.expandFab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View v : new View[]{g.imageFab, g.downloadFab, g.shareFab}) assertEquals(0, v.getTranslationY(), 0);
        g.expandFab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(up, g.imageFab.getTranslationY(), 0.5);
        float[] y = {g.downloadFab.getTranslationY(), g.shareFab.getTranslationY(), g.imageFab.getTranslationY()};
        // Spread out, download is lowest, share is above it and the image button is on top, each
        // at least 40 dp apart.
        for (int i = 1; i < 3; i++) assertTrue("spread buttons overlap", y[i - 1] - y[i] >= 40 * a.getResources().getDisplayMetrics().density);
        // The sheet arrow toggles the bottom sheet between expanded and collapsed.
        g.sheetArrow.performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, g.sheetBehavior.getState());
        g.sheetArrow.performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, g.sheetBehavior.getState());

        view(g, R.id.reportText).performClick();
        MaterialDialog d = (MaterialDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.d().setText("Not mine");
        d.getButton(MaterialDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Report sent, thank you".equals(ShadowToast.getTextOfLatestToast()));
        // The server's private report list, read by reflection, holds the wallpaper id and the
        // typed reason as its first entry.
        Field reports = server.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        @SuppressWarnings("unchecked") String[] r = ((List<String[]>) reports.get(server)).get(0);
        assertEquals("3", r[0]);
        assertEquals("Not mine", r[1]);
    }

    @Test
    public void imageButtonSetsTheWallpaperAndShareButtonSharesIt() throws Exception {
        WallpaperDetailFragment f = page(open(0, 1));
        // The file written for both actions sits under the external cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "wallpapers/wallpaper.jpg");
        f.imageFab.performClick();
        assertEquals(View.VISIBLE, f.progressBar.getVisibility());
        waitFor(() -> f.progressBar.getVisibility() == View.GONE);
        // The wallpaper set is 800 px high, the full image, and the written file is not empty.
        assertEquals(800, WallpaperManagerShadow.current.getHeight());
        assertTrue(file.length() > 0);
        f.shareFab.performClick();
        waitFor(() -> f.progressBar.getVisibility() == View.GONE);
        Intent chooser = nextStarted();
        // Sharing starts a chooser wrapping an ACTION_SEND whose stream is that same file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The trailing commas pin the exact counts, so that e.g. 210 would not match.
        waitFor(() -> get("api/wallpaper/1").contains("\"used\":21,") && get("api/wallpaper/1").contains("\"shared\":13,"));
    }
}
