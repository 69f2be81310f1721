package com.garvenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.WallpaperServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh server stand-in on a free loopback port, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    private static final ProxySelector DEFAULT_PROXIES = ProxySelector.getDefault();
    protected WallpaperServer server;

    @Before
    public void startServer() throws Exception {
        server = WallpaperServer.start(0);
        ApiConfig.BASE_URL = server.url();
        FirebaseMessaging.getInstance().topics.clear();
        IabHelper.setOwnedForTest(null);
    }

    @After
    public void stopServer() {
        server.stop();
        ProxySelector.setDefault(DEFAULT_PROXIES);
    }

    /** Every URL that the app opens from now on (the proxy selector is asked for each). */
    protected static List<String> watchUrls() {
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return urls;
    }

    /** Runs the main looper until the condition holds (Volley answers arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Lets the requests in flight finish. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A GET straight to the server stand-in, to see what it holds. */
    protected String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Signs in through the app's own register call (a known email with its password). */
    protected static void signIn(Activity activity, String email, String password) throws Exception {
        final boolean[] done = {false};
        UserProfile.register(activity, "", email, password, new UserProfile.RegisterCallback() {
            @Override
            public void onRegistered(String message, int type) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Every shown TextView under the view whose text contains the given text. */
    protected static List<TextView> findTexts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(findTexts(((ViewGroup) view).getChildAt(i), text));
        return found;
    }
}
