/*
 * Account state and profile calls. The signed-in user's id, email and password live in the private
 * "user" SharedPreferences. register writes all three, saveProfile updates the email and any
 * non-empty password, and signOut clears them. credentials reads the stored email and password and
 * adds the Firebase token for signed-in requests. isLoggedIn treats any stored id above zero as
 * signed in.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The signed-in account (id, email, password kept on the device) and user profiles. */
public class UserProfile {

    public String name;

    interface RegisterCallback {
        void onRegistered(String message, int type);
    }

    interface ProfileCallback {
        void onProfileLoaded(UserProfile profile);
    }

    interface SaveCallback {
        void onSuccess();

        void onFailure();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context c) {
        // getUserId defaults to 0 when nothing is stored, so a fresh install or a cleared store
        // counts as signed out.
        return getUserId(c) > 0;
    }

    public static boolean ensureLoggedIn(Context c) {
        // Returns false right after starting the sign-in screen, and callers stop their action on
        // it. Nothing calls them back when sign-in completes.
        if (isLoggedIn(c)) return true;
        openLogin(c);
        return false;
    }

    /** RegisterActivity both creates an account and signs in an existing one. */
    public static void openLogin(Context c) {
        Intent intent = new Intent(c, RegisterActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public static void signOut(Context c) {
        // Clears every key in the store, so the id, email and password go together. apply writes
        // in the background.
        prefs(c).edit().clear().apply();
    }

    public static String getEmail(Context c) {
        return prefs(c).getString("email", "");
    }

    public static String getPassword(Context c) {
        return prefs(c).getString("password", "");
    }

    public static int getUserId(Context c) {
        return prefs(c).getInt("user_id", 0);
    }

    public static String getUserToken() {
        // Can be null while Firebase has no token yet. buildQuery then sends usertoken as an empty
        // value.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** email, password and usertoken, for the query of a signed-in call. */
    static Map<String, String> credentials(Context c) {
        Map<String, String> m = new HashMap<>();
        m.put("email", getEmail(c));
        m.put("password", getPassword(c));
        m.put("usertoken", getUserToken());
        return m;
    }

    public static void register(final Activity activity, String name, String email, final String password, final RegisterCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("email", email);
        form.put("password", password);
        NetworkUtils.send(activity, Request.Method.POST, ApiConfig.BASE_URL + "api/register", form, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONObject o = new JSONObject(response);
                // The id and email come from the answer and the password from the argument. All
                // puts are applied together, so a missing user_id or email throws before anything
                // is stored.
                prefs(activity).edit().putInt("user_id", o.getInt("user_id"))
                        .putString("email", o.getString("email"))
                        .putString("password", password).apply();
                // "type" is read after the account is saved. An answer without it stores the
                // account, then takes the error path and never calls the callback.
                callback.onRegistered(o.optString("message"), o.getInt("type"));
            }

            @Override
            void error(Context c, VolleyError e) {
                // The server's own message (e.g. a wrong password), else the connection error.
                String message = null;
                try {
                    // After a parse failure in done, e is null, so this throws
                    // NullPointerException and the catch swallows it. An error without a response
                    // body or without a "message" field is swallowed the same way.
                    message = new JSONObject(new String(e.networkResponse.data, "UTF-8")).getString("message");
                } catch (Exception ignored) {
                }
                // This override replaces the default toast-then-failed sequence, so on errors the
                // caller gets only a toast.
                if (message == null) NetworkUtils.showConnectionError(c);
                else Toast.makeText(c, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void loadProfile(Context c, ProfileCallback callback) {
        // With no one signed in, this asks for user 0.
        fetchProfile(c, getUserId(c), callback);
    }

    public static void fetchProfile(Context c, int userId, final ProfileCallback callback) {
        NetworkUtils.send(c, Request.Method.GET, ApiConfig.BASE_URL + "api/user/" + userId, null, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                UserProfile profile = new UserProfile();
                profile.name = new JSONObject(response).getString("name");
                callback.onProfileLoaded(profile);
            }
        });
    }

    /** Sends the new values with the stored credentials; an empty value keeps the old one. */
    public static void saveProfile(final Context c, String name, String email, final String password, final SaveCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("email", email);
        form.put("password", password);
        // The current stored credentials authenticate the change. They are read here, before done
        // stores any new values.
        String url = ApiConfig.BASE_URL + "api/profile?" + NetworkUtils.buildQuery(credentials(c));
        NetworkUtils.send(c, Request.Method.POST, url, form, new NetworkUtils.Call() {
            @Override
            void done(String response) throws JSONException {
                JSONObject o = new JSONObject(response);
                // The email is always taken from the answer. An answer without it throws, so
                // nothing is stored and failed runs.
                SharedPreferences.Editor editor = prefs(c).edit().putString("email", o.getString("email"));
                // Only a non-empty password replaces the stored one, so later credentials keep
                // matching the account.
                if (password.length() > 0) editor.putString("password", password);
                editor.apply();
                callback.onSuccess();
            }

            @Override
            void failed() {
                // Runs after the connection toast, both for network errors and for answers that
                // fail to parse.
                callback.onFailure();
            }
        });
    }
}
