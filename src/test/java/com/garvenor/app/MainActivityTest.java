/*
 * Robolectric tests of the home screen: its tabs and their server-backed pages, the drawer entries
 * and the intents they start, the interstitial counter, premium ad removal, and a profile entry
 * that needs sign-in. launchHome waits until categories have loaded. tapDrawer drives the drawer
 * as a user would, so most assertions read the intent that was recorded as started.
 */
package com.garvenor.app;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class MainActivityTest extends ServerTestBase {

    private MainActivity launchHome() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity a = launch(MainActivity.class, intent);
        // categories is filled asynchronously, and the drawer's category rows, such as City,
        // depend on it.
        waitFor(() -> a.categories != null);
        return a;
    }

    /** Opens the drawer with the toolbar button, taps the row with that text, returns what it started. */
    private static Intent tapDrawer(MainActivity a, String text) {
        // The drawer toggle is found as an ImageButton child of the toolbar rather than by id, and
        // every such button gets clicked.
        for (int i = 0; i < a.toolbar.getChildCount(); i++)
            if (a.toolbar.getChildAt(i) instanceof ImageButton) a.toolbar.getChildAt(i).performClick();
        for (TextView row : findTexts(a.getWindow().getDecorView(), text))
            if (row.getParent().getParent() instanceof ScrollView) {
                row.performClick();
                // This is null when the row started nothing, and the profile test relies on that.
                return nextStarted();
            }
        throw new AssertionError("no drawer entry " + text);
    }

    @Test
    public void homeShowsTabsAndDrawerOpensScreens() throws Exception {
        MainActivity a = launchHome();
        TabLayout tabs = (TabLayout) a.findViewById(2131231111);
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        // Each configured tab title must appear exactly once in the tab strip.
        for (int title : ApiConfig.TAB_TITLES) assertEquals(1, findTexts(tabs, a.getString(title)).size());
        waitFor(() -> !findTexts(a.viewPager, "Nature").isEmpty());

        findTexts(tabs, "Top rated").get(0).performClick();
        SearchFragment page = (SearchFragment) a.getFragmentManager().findFragmentById(a.viewPager.getId());
        waitFor(() -> page.wallpapers != null);
        // The expected order comes straight from the server's first page of 15 sorted by
        // avgrating, and is compared id by id.
        JSONArray topRated = new JSONArray(get("api/wallpapers/0/15?sort=avgrating"));
        assertEquals(topRated.length(), page.wallpapers.size());
        for (int i = 0; i < topRated.length(); i++) assertEquals(topRated.getJSONObject(i).getInt("id"), page.wallpapers.get(i).id);

        assertEquals(FavoriteActivity.class.getName(), tapDrawer(a, "Favorites").getComponent().getClassName());
        Intent blog = tapDrawer(a, "Blog");
        assertEquals(BlogActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals(BlogActivity.DEFAULT_MODE, blog.getIntExtra(BlogActivity.MODE_KEY, -1));
        Intent category = tapDrawer(a, "City");
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // City must open category 3, passed under the Category_id extra.
        assertEquals(3, category.getIntExtra("Category_id", 0));
    }

    @Test
    public void interstitialTakesEveryNthCallAndPremiumGetsNoAds() throws Exception {
        MainActivity a = launchHome();
        int n = a.getResources().getInteger(R.integer.interstitial_click_threshold);
        assertEquals(1, findTexts(a.adView, "Advertisement").size());
        for (int round = 0; round < 2; round++) {
            // In each of the two rounds, the first n-1 calls show nothing and the nth call shows
            // the ad, so the counter must start over after each ad.
            for (int i = 1; i < n; i++) assertFalse(a.maybeShowInterstitial());
            assertTrue(a.maybeShowInterstitial());
        }

        // Premium is marked as owned before a fresh home screen is launched. That screen must
        // detach the banner and show no interstitial across 2n calls.
        IabHelper.setOwnedForTest("premium");
        MainActivity premium = launchHome();
        assertNull(premium.adView.getParent());
        for (int i = 0; i < 2 * n; i++) assertFalse(premium.maybeShowInterstitial());
    }

    @Test
    public void profileOpensOnlyWhenSignedIn() throws Exception {
        MainActivity a = launchHome();
        // Profile starts nothing while signed out. After signIn it opens ProfileActivity, and Sign
        // out clears the login so that Profile is blocked again.
        assertNull(tapDrawer(a, "Profile"));
        signIn(a, "alice@example.com", "alice123");
        assertEquals(ProfileActivity.class.getName(), tapDrawer(a, "Profile").getComponent().getClassName());
        assertNull(tapDrawer(a, "Sign out"));
        assertFalse(UserProfile.isLoggedIn(a));
        assertNull(tapDrawer(a, "Profile"));
    }
}
