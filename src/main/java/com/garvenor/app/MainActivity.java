/*
 * Runs the app's home screen: a tab pager whose pages come from ApiConfig.TABS, a navigation
 * drawer, and banner and interstitial ads shown only to non-premium users. Most fixed drawer
 * entries open another screen. Category entries are added to the drawer once categories load.
 * onCreate first builds the drawer with only the fixed entries, then requests top-level categories
 * and rebuilds the drawer through showCategories when they arrive. An AdPolicy instance handles
 * billing, and a registered broadcast receiver routes purchase updates to receivedBroadcast.
 * Activity results and permission results are passed on to the hosted fragments.
 */
package com.garvenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.IabBroadcastReceiver;
import com.android.vending.billing.IabHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.garvenor.helpers.AdHelper;
import com.garvenor.helpers.AdPolicy;
import com.garvenor.helpers.AnalyticsHelper;
import com.garvenor.helpers.NDViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {
    Toolbar toolbar;
    Context context;
    AppCompatActivity activity;
    Drawer drawer;
    /**
     * Categories most recently passed to showCategories. A drawer entry with identifier 100 + i is
     * resolved against index i of this list, so the list must stay in step with the drawer items.
     */
    List<CategoryItem> categories;
    PagerAdapter pagerAdapter;
    NDViewPager viewPager;
    LinearLayout adContainer;
    AdView adView;
    /**
     * Billing helper. Its receiver field holds the broadcast receiver registered in onCreate and
     * unregistered in onDestroy.
     */
    AdPolicy billingHelper;
    AnalyticsHelper analytics;
    /**
     * Created only for non-premium users, so it stays null otherwise, and each lifecycle method
     * checks it for null before use.
     */
    AdHelper interstitialAd;
    /**
     * Counts maybeShowInterstitial calls by non-premium users since the last interstitial request.
     * It is reset to 0 each time one is shown.
     */
    int counter = 0;

    /**
     * Builds one fragment per entry of ApiConfig.TABS. Each entry is a code that picks the
     * fragment type, not a position.
     */
    private class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        @Override
        public int getCount() {
            // The tab count follows TABS, and getPageTitle indexes TAB_TITLES with the same
            // position, so TAB_TITLES needs at least as many entries as TABS.
            return ApiConfig.TABS.length;
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args;
            Fragment fragment;
            // Codes 2, 3 and 4 all give a SearchFragment that differs only in its sort argument.
            // Code 1 and any unknown code give a SearchFragment with no arguments. For example,
            // TABS = {0, 2} yields a category page and a page sorted by avgrating.
            switch (ApiConfig.TABS[position]) {
                case 0:
                    fragment = new CategoryFragment();
                    break;
                case 1:
                    fragment = new SearchFragment();
                    break;
                case 2:
                    fragment = new SearchFragment();
                    args = new Bundle();
                    args.putString("sort", "avgrating");
                    fragment.setArguments(args);
                    break;
                case 3:
                    fragment = new SearchFragment();
                    args = new Bundle();
                    args.putString("sort", "viewed");
                    fragment.setArguments(args);
                    break;
                case 4:
                    fragment = new SearchFragment();
                    args = new Bundle();
                    args.putString("sort", "used");
                    fragment.setArguments(args);
                    break;
                case 5:
                    fragment = new AuthorWallpapersFragment();
                    break;
                default:
                    fragment = new SearchFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MainActivity.this.getString(ApiConfig.TAB_TITLES[position]);
        }
    }

    /**
     * The identifiers set here are the cases matched in the drawer click handler, so the two must
     * change together. Each category in the list follows as an entry with identifier 100 plus its
     * index.
     */
    public IDrawerItem[] buildDrawerItems(List<CategoryItem> categories) {
        // Fixed entries come first, in this order. Their identifiers do not match their positions,
        // so clicks must be matched on identifier.
        List<IDrawerItem> items = new ArrayList<>();
        PrimaryDrawerItem item = new PrimaryDrawerItem();
        item.withIdentifier(7L);
        item.withName(2131558619);
        item.withIcon(FontAwesome.Icon.faw_newspaper_o);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(1L);
        item.withName(2131558613);
        item.withIcon(FontAwesome.Icon.faw_star_o);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(10L);
        item.withName(2131558622);
        item.withIcon(FontAwesome.Icon.faw_upload);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(8L);
        item.withName(2131558647);
        item.withIcon(FontAwesome.Icon.faw_user);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(4L);
        item.withName(2131558617);
        item.withIcon(FontAwesome.Icon.faw_question);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(6L);
        item.withName(2131558620);
        item.withIcon(FontAwesome.Icon.faw_cog);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(11L);
        item.withName(2131558621);
        item.withIcon(FontAwesome.Icon.faw_share);
        items.add(item);
        item = new PrimaryDrawerItem();
        item.withIdentifier(9L);
        item.withName(2131558618);
        item.withIcon(FontAwesome.Icon.faw_sign_out);
        items.add(item);
        // A null list adds no category entries, which is how onCreate builds the first drawer
        // before categories load. For the third category, i is 2 and the identifier is 102; the
        // click handler subtracts 100 to get index 2 back.
        for (int i = 0; categories != null && i < categories.size(); i++) {
            item = new PrimaryDrawerItem();
            item.withIdentifier(100L + i);
            item.withName(categories.get(i).name);
            items.add(item);
        }
        return items.toArray(new IDrawerItem[0]);
    }

    /**
     * Stores the list before rebuilding, because clicks on the new entries look categories up in
     * this field. All items are removed first so the fixed entries are not added twice.
     */
    public void showCategories(List<CategoryItem> list) {
        this.categories = list;
        this.drawer.removeAllItems();
        this.drawer.addItems(buildDrawerItems(list));
    }

    /**
     * Called by the IabBroadcastReceiver registered in onCreate when a purchases-updated broadcast
     * arrives, and asks the billing helper to reload purchases.
     */
    @Override
    public void receivedBroadcast() {
        this.billingHelper.refreshPurchases();
    }

    /**
     * Returns whether an interstitial was requested. Premium users get false without the counter
     * moving. Otherwise each call counts up, and the call that brings the counter to the integer
     * resource value shows the ad. With a value of 3, calls one and two return false, and call
     * three shows the ad, resets the counter and returns true.
     */
    public boolean maybeShowInterstitial() {
        if (AdPolicy.isPremium(this.context)) {
            return false;
        }
        this.counter++;
        if (this.counter < getResources().getInteger(2131296258)) {
            return false;
        }
        // Both listener callbacks are empty, and the counter resets right after this call whether
        // or not the ad was ready.
        this.interstitialAd.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdNotReady() {
            }
        });
        this.counter = 0;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361825);
        this.activity = this;
        this.context = this;
        setRequestedOrientation(1);
        MobileAds.a(this, getString(2131558438));
        // The preference defaults to true, so a user who never changed it is subscribed to the
        // news topic. The subscription is set again on each onCreate so it follows the current
        // setting.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_enable_push_notifications", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
        }
        this.toolbar = (Toolbar) findViewById(2131231126);
        setSupportActionBar(this.toolbar);
        TabLayout tabLayout = (TabLayout) findViewById(2131231111);
        tabLayout.setTabGravity(0);
        tabLayout.setTabMode(0);
        // Selecting a tab moves the pager to the same position; unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MainActivity.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // setupWithViewPager below builds the tabs from the adapter's page count and titles, so
        // the adapter has to be set first.
        this.viewPager = (NDViewPager) findViewById(2131231016);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.requestDisallowInterceptTouchEvent(true);
        tabLayout.setupWithViewPager(this.viewPager);
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        drawerBuilder.withToolbar(this.toolbar);
        drawerBuilder.withRootView(2131230856);
        drawerBuilder.withActionBarDrawerToggle(true);
        drawerBuilder.withCloseOnClick(true);
        // Starts with the fixed entries only; category entries arrive later through
        // showCategories.
        drawerBuilder.addDrawerItems(buildDrawerItems(null));
        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                Intent intent;
                // Cases match the identifiers assigned in buildDrawerItems, not the clicked
                // position.
                switch ((int) drawerItem.getIdentifier()) {
                    case 1:
                        intent = new Intent(MainActivity.this.context, FavoriteActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(MainActivity.this.context, CategoryActivity.class);
                        intent.putExtra("show_colors", true);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(MainActivity.this.context, InfoActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(MainActivity.this.context, PremiumActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(MainActivity.this.context, SettingsActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(MainActivity.this.context, BlogActivity.class);
                        intent.putExtra(BlogActivity.MODE_KEY, BlogActivity.DEFAULT_MODE);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 8:
                        // When no user is logged in, this entry does nothing beyond closing the
                        // drawer.
                        if (UserProfile.isLoggedIn(MainActivity.this.activity)) {
                            intent = new Intent(MainActivity.this.context, ProfileActivity.class);
                            MainActivity.this.startActivity(intent);
                            break;
                        }
                        break;
                    case 9:
                        UserProfile.signOut(MainActivity.this.context);
                        break;
                    case 10:
                        intent = new Intent(MainActivity.this.context, AddWallpaperActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case 11:
                        // Shares plain text made of a string resource followed by the store link,
                        // sent through the system chooser so the user picks the target app.
                        intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", MainActivity.this.getString(2131558688));
                        intent.putExtra("android.intent.extra.TEXT", MainActivity.this.getString(2131558687) + ":\n\nhttps://play.google.com/store/apps/details?id=com.garvenor.app");
                        MainActivity.this.startActivity(Intent.createChooser(intent, MainActivity.this.getString(2131558690)));
                        break;
                    default:
                        // category entries use identifiers starting at 100
                        if (drawerItem.getIdentifier() >= 100) {
                            // Turns the identifier back into a list index: identifier 102 reads
                            // categories.get(2).
                            int i = (int) (drawerItem.getIdentifier() - 100);
                            // Categories with children open CategoryActivity, and the rest open
                            // SearchActivity. Both receive the category id under the Category_id
                            // key.
                            if (MainActivity.this.categories.get(i).hasChildren) {
                                intent = new Intent(MainActivity.this.context, CategoryActivity.class);
                                intent.putExtra("Category_id", MainActivity.this.categories.get(i).id);
                                MainActivity.this.startActivity(intent);
                                break;
                            } else {
                                intent = new Intent(MainActivity.this.context, SearchActivity.class);
                                intent.putExtra("Category_id", MainActivity.this.categories.get(i).id);
                                MainActivity.this.startActivity(intent);
                                break;
                            }
                        }
                        break;
                }
                // Each click closes the drawer and returns true, whichever branch ran, including
                // identifiers with no matching case.
                MainActivity.this.drawer.closeDrawer();
                return true;
            }
        });
        // The drawer field is set only here. showCategories needs it, and the category load that
        // calls showCategories starts later in this method.
        this.drawer = drawerBuilder.build();
        this.analytics = new AnalyticsHelper(this);
        this.analytics.getTracker(getResources().getString(2131558524));
        this.analytics.sendScreenView();
        // The helper gets an empty premium listener, a purchase callback that only prints the
        // purchase, an empty second IabHelper listener and an empty string.
        this.billingHelper = new AdPolicy(this, new AdPolicy.PremiumListener() {
        }, new IabHelper.b_2() {
            @Override
            public void a(com.android.vending.billing.b_2 purchase, com.android.vending.billing.c_2 inventory) {
                System.out.println("Purchase successful " + purchase);
            }
        }, new IabHelper.a_2() {
        }, "");
        // The receiver is kept on the billing helper so onDestroy can unregister it;
        // purchase-update broadcasts reach receivedBroadcast through it.
        this.billingHelper.receiver = new IabBroadcastReceiver(this);
        registerReceiver(this.billingHelper.receiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
        this.adContainer = (LinearLayout) findViewById(2131230779);
        this.adView = (AdView) findViewById(2131230766);
        // Premium users get no interstitial, and the banner view is removed from its container.
        // Others get an interstitial load and a banner request that passes one fixed id and each
        // ApiConfig.TEST_DEVICES entry to builder.b.
        if (!AdPolicy.isPremium(this.context)) {
            this.interstitialAd = new AdHelper(this, getResources().getString(2131558539), null);
            this.interstitialAd.loadAd(ApiConfig.TEST_DEVICES);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.b("B3EEABB8EE11C2BE770B684D95219ECB");
            for (String str : ApiConfig.TEST_DEVICES) {
                builder.b(str);
            }
            AdRequest adRequest = builder.build();
            // The banner loads only when this string resource is longer than one character.
            // Otherwise the view is removed, just as for premium users.
            if (getResources().getString(2131558443).length() > 1) {
                this.adView.loadAd(adRequest);
            } else {
                if (this.adView != null) {
                    this.adView.a();
                }
                if (this.adContainer != null) {
                    this.adContainer.removeView(this.adView);
                }
            }
        } else {
            if (this.adView != null) {
                this.adView.a();
            }
            if (this.adContainer != null) {
                this.adContainer.removeView(this.adView);
            }
        }
        // Requests categories whose parent is 0. On success they replace the drawer's category
        // entries; on error the drawer keeps only its fixed entries.
        Map<String, String> params = new HashMap();
        params.put("parent", "0");
        CategoryItem.loadCategories(this.context, params, new CategoryItem.CategoriesCallback() {
            @Override
            public void onLoaded(List<CategoryItem> categories) {
                MainActivity.this.showCategories(categories);
            }

            @Override
            public void onError() {
            }
        });
        // Both server preferences are requested with callbacks that ignore the returned value.
        PreferenceStore.loadPreferenceFromServer(this.context, "showauthorname", new PreferenceStore.PreferenceCallback() {
            @Override
            public void onResult(String value) {
            }
        });
        PreferenceStore.loadPreferenceFromServer(this.context, "showfeatureimage", new PreferenceStore.PreferenceCallback() {
            @Override
            public void onResult(String value) {
            }
        });
    }

    /**
     * Destroys the interstitial before super.onDestroy, then unregisters the purchase receiver and
     * releases the billing helper after it.
     */
    @Override
    public void onDestroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        super.onDestroy();
        if (this.billingHelper.receiver != null) {
            unregisterReceiver(this.billingHelper.receiver);
        }
        if (this.billingHelper != null) {
            this.billingHelper.release();
        }
    }

    /**
     * Passes the result first to the billing helper, then to each non-null attached fragment, so a
     * fragment that started an activity from this host receives its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        this.billingHelper.handleActivityResult(requestCode, resultCode, imageReturnedIntent);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null) {
                    frag.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.analytics.reportStop();
    }

    /**
     * The interstitial is paused before super.onPause and resumed after super.onResume; the
     * billing helper is resumed there too.
     */
    @Override
    public void onPause() {
        if (this.interstitialAd != null) {
            this.interstitialAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.interstitialAd != null) {
            this.interstitialAd.resume();
        }
        if (this.billingHelper != null) {
            this.billingHelper.resume();
        }
    }

    /**
     * Analytics start reporting here is paired with the stop reporting in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.analytics.reportStart();
    }

    /**
     * Hands permission results to each non-null attached fragment, so a fragment waiting on a
     * permission request receives the outcome here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null) {
                    frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
