/*
 * Robolectric tests of favourites from end to end, built on ServerTestBase's launch, waitFor,
 * settle and nextStarted helpers. The first test marks wallpapers through the detail screen's
 * menu, then checks the favourites list and that a tap opens the matching wallpaper. The second
 * test adds and removes favourites directly through Wallpaper, then expects the favourites screen
 * to show its empty message. Each test waits for background loading before it asserts.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends ServerTestBase {

    @Test
    public void favouritedWallpapersAreListedAndTapOpensDetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each id is favourited in turn, by moving the pager to its index and tapping the
        // favourite menu item. This order is also the order the favourites list must return.
        int[] ids = {2, 5, 7, 9};
        SingleWallpaperActivity detail = launch(SingleWallpaperActivity.class, new Intent(app, SingleWallpaperActivity.class)
                .putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, ids).putExtra(SingleWallpaperActivity.EXTRA_POSITION, 0));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.single_wallpaper_pager);
        for (int i = 0; i < ids.length; i++) {
            pager.setCurrentItem(i);
            assertTrue(shadowOf(detail).clickMenuItem(R.id.action_favorite));
        }
        // Lets the favourite writes and any pending work finish before the favourites screen reads
        // them.
        settle();

        FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        BookmarkFragment list = (BookmarkFragment) favorites.getFragmentManager().findFragmentById(R.id.bookmark_fragment);
        // The fragment's wallpapers field stays null until its load completes, so reading the ids
        // any earlier would fail.
        waitFor(() -> list.wallpapers != null);
        assertArrayEquals(ids, list.getWallpaperIds());
        ViewGroup grid = (ViewGroup) favorites.findViewById(R.id.recyclerView);
        // There are four favourites but five grid children, so one child is not a wallpaper card.
        // Tapping child 4 must open id 9, which the last assertion checks by indexing the passed
        // id array with the passed position.
        assertEquals(5, grid.getChildCount());
        grid.getChildAt(4).findViewById(R.id.image).performClick();
        Intent open = nextStarted();
        assertEquals(SingleWallpaperActivity.class.getName(), open.getComponent().getClassName());
        int[] passed = open.getIntArrayExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS);
        assertEquals(9, passed[open.getIntExtra(SingleWallpaperActivity.EXTRA_POSITION, -1)]);
    }

    @Test
    public void favouritesAddRemoveAndEmpty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Wallpaper.setFavorite(app, true, 3);
        Wallpaper.setFavorite(app, true, 8);
        Wallpaper.setFavorite(app, true, 11);
        // Removing 8 while 3 and 11 are still set checks that one removal leaves the other entries
        // in place.
        Wallpaper.setFavorite(app, false, 8);
        assertTrue(Wallpaper.isFavorite(app, 3) && Wallpaper.isFavorite(app, 11));
        assertFalse(Wallpaper.isFavorite(app, 8));
        Wallpaper.setFavorite(app, false, 3);
        Wallpaper.setFavorite(app, false, 11);
        assertFalse(Wallpaper.isFavorite(app, 3) || Wallpaper.isFavorite(app, 11));

        FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        // With every favourite removed, the screen must show the empty-list text.
        waitFor(() -> !findTexts(favorites.getWindow().getDecorView(), "No wallpapers found").isEmpty());
    }
}
