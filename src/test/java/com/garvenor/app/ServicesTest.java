/*
 * Checks app services that run beside the screens: the premium purchase path through IabHelper and
 * AdPolicy, push payloads in MyFirebaseMessagingService, the FullScreenImage slideshow, and
 * loading and deleting wallpapers. Every test starts from ServerTestBase's per-test server with no
 * owned SKU. The slideshow tests move time only with the main looper's idleFor, so their counts
 * are exact; the server tests poll with waitFor and settle because Volley answers come back on
 * other threads.
 */
package com.garvenor.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.vending.billing.IabHelper;
import com.android.volley.NetworkDispatcher;
import com.garvenor.helpers.AdPolicy;
import com.garvenor.helpers.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends ServerTestBase {

    @Test
    public void premiumPurchaseStaysUnpaidUnlessTheStoreSaysPaid() throws Exception {
        // A detail screen for wallpaper 1; tapping its banner must start PremiumActivity, and that
        // intent is reused to build both purchase screens.
        SingleWallpaperActivity detail = launch(SingleWallpaperActivity.class, new Intent()
                .putExtra(SingleWallpaperActivity.EXTRA_WALLPAPER_IDS, new int[]{1}));
        detail.findViewById(R.id.bannerLayout).performClick();
        Intent intent = nextStarted();
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        PremiumActivity premium = launch(PremiumActivity.class, intent);
        // A second purchase screen, kept as a controller so it can be destroyed while its purchase
        // is pending.
        ActivityController<PremiumActivity> other = Robolectric.buildActivity(PremiumActivity.class, intent).setup();
        premium.findViewById(R.id.buy_button).performClick();
        settle();
        assertFalse(AdPolicy.isPremium(premium));
        MainActivity main = launch(MainActivity.class, null);
        // IabHelper owns nothing yet, so after buy the user is not premium and still gets exactly
        // one visible Advertisement text in the ad view.
        assertEquals(1, findTexts(main.findViewById(R.id.adView), "Advertisement").size());

        IabHelper.setOwnedForTest(AdPolicy.SKU_PREMIUM);
        other.get().findViewById(R.id.buy_button).performClick();
        other.destroy();
        settle();
        // The second screen started a purchase and was destroyed before the looper ran, so its
        // result must not reach AdPolicy.
        assertFalse("a released helper takes no result", AdPolicy.isPremium(premium));
        premium.findViewById(R.id.buy_button).performClick();
        // The store's answer is delivered by hand with request code 10001, RESULT_OK and the
        // premium sku; only this makes isPremium true.
        premium.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("sku", AdPolicy.SKU_PREMIUM));
        assertTrue(AdPolicy.isPremium(premium));
    }

    @Test
    public void notificationPayloadPostsNotificationDataOnlyNone() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data-only payload (topic and wallpaper_id, no gcm.notification keys) must post
        // nothing.
        service.onStartCommand(new Intent().putExtra("from", "/topics/news").putExtra("wallpaper_id", "3"), 0, 1);
        assertEquals(0, shadowOf(manager).size());
        // A payload with a notification body and channel posts one notification under id 0, whose
        // tap opens MainActivity.
        service.onStartCommand(new Intent().putExtra("from", "/topics/news")
                .putExtra("gcm.notification.body", "Ten new wallpapers").putExtra("gcm.notification.android_channel_id", "offers"), 0, 2);
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("Ten new wallpapers", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("offers", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        service.onStartCommand(new Intent().putExtra("gcm.notification.body", "Hello"), 0, 3);
        // Without a channel id the app's default channel is used; it is read under the same id 0,
        // so it replaced the earlier one.
        assertEquals(service.getString(R.string.default_notification_channel_id), shadowOf(manager).getNotification(0).getChannelId());
    }

    @Test
    public void slideshowAdvancesOnTimerAndSwipesWrap() {
        String[] urls = {server.url() + "uploads/w1.jpg", server.url() + "uploads/w2.jpg", server.url() + "uploads/w3.jpg"};
        FullScreenImage show = launch(FullScreenImage.class, new Intent().putExtra("imageUrl", urls).putExtra("slideshow_seconds", 3));
        assertEquals(0, show.currentIndex);
        // With a 3 s period the index moves 0, 1, 2 and then wraps back to 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, show.currentIndex);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, show.currentIndex);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, show.currentIndex);
        // One second into the next period, a rightward fling from x 50 to 400 steps back, wrapping
        // from 0 to 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        fling(show, 50, 400);
        assertEquals(2, show.currentIndex);
        // Two more seconds reach the moment the old timer would have fired; the index holds
        // because the next step is now due a second later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the swipe restarted the timer", 2, show.currentIndex);
        fling(show, 400, 50);
        assertEquals(0, show.currentIndex);
    }

    @Test
    public void slideshowWithoutSecondsKeepsTwoAndStopsWhenClosed() {
        String[] urls = {server.url() + "uploads/w1.jpg", server.url() + "uploads/w2.jpg"};
        ActivityController<FullScreenImage> controller = Robolectric.buildActivity(FullScreenImage.class,
                new Intent().putExtra("imageUrl", urls)).setup();
        assertEquals(2, controller.get().slideshowSeconds);
        // With the default two-second period, at 1.9 s the first picture is still shown; at
        // exactly 2 s the index becomes 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, controller.get().currentIndex);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, controller.get().currentIndex);
        controller.pause().stop().destroy();
        // Ten more seconds after pause, stop and destroy leave the index at 1, so closing the
        // activity stops the timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, controller.get().currentIndex);
    }

    @Test
    public void deleteRemovesOnlyOwnWallpaperAndLoadByIdsKeepsOrder() throws Exception {
        WebActivity activity = launch(WebActivity.class, new Intent());
        signIn(activity, "alice@example.com", "alice123");
        // Counts Volley dispatcher threads before the calls; an unchanged count afterwards shows
        // no request queue of their own was built.
        long dispatchers = dispatchers();
        final List<?>[] got = {null};
        // Ids are asked as 10 then 1, and the listener must get them back in that order.
        new Wallpaper().loadByIds(activity, new int[]{10, 1}, new Wallpaper.WallpaperListListener() {
            @Override
            public void onLoaded(List<Wallpaper> list, boolean cached) {
                got[0] = list;
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> got[0] != null);
        Wallpaper others = (Wallpaper) got[0].get(0), own = (Wallpaper) got[0].get(1);
        assertEquals(2, got[0].size());
        assertEquals(10, others.id);
        assertEquals(1, own.id);
        // From here on every URL the app opens is recorded, to check the deletions keep the
        // password out of it.
        List<String> urls = watchUrls();
        own.deleteWallpaper(activity);
        others.deleteWallpaper(activity);
        waitFor(() -> get("api/wallpaper/1").contains("not found"));
        // Lets the second deletion finish, so wallpaper 10 is checked after its request has
        // reached the server.
        settle();
        assertTrue(get("api/wallpaper/10").contains("Crimson Lines"));
        assertFalse("the password stays out of the URL: " + urls, urls.toString().contains("password"));
        assertEquals("the calls share the app's request queue", dispatchers, dispatchers());
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Sends down, move and up events 10 ms apart at y 100 straight to the image view; the sign of
     * toX minus fromX sets the swipe direction.
     */
    private static void fling(FullScreenImage show, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        show.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        show.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        show.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
