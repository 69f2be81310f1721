/*
 * Robolectric tests of accounts against a test server: they fill in and submit the registration
 * screen, follow the activities it and the main screen start, and check both what the screens show
 * and what the server's API then reports. They cover registering, the author tab, profile editing,
 * signing out, refused registrations and registrations that sign in, a long press in the wallpaper
 * list and the agreement links.
 */
package com.garvenor.app;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTestBase {

    /**
     * Launches a fresh registration screen, fills in the name, email, password and terms box, and
     * presses register; the screen is returned so the caller can wait on the sign-in.
     */
    private static RegisterActivity fillRegister(String name, String email, String password, boolean terms) {
        RegisterActivity activity = launch(RegisterActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(terms);
        activity.findViewById(R.id.register_button).performClick();
        return activity;
    }

    /** Selects the last tab ("My wallpapers") and returns the page's fragment. */
    private static AuthorWallpapersFragment myTab(MainActivity home) throws Exception {
        // Idling the main looper lets the tab switch add its fragment before the fragment list is
        // searched; the result is null when no such fragment was found.
        findTexts(home.getWindow().getDecorView(), "My wallpapers").get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getFragmentManager().getFragments())
            if (f instanceof AuthorWallpapersFragment) return (AuthorWallpapersFragment) f;
        return null;
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void registerSeeMyWallpapersEditProfileSignOut() throws Exception {
        RegisterActivity register = fillRegister("Dana Ross", "dana@example.com", "dana123", true);
        // Registration is asynchronous, so the test waits until the stored login shows the user
        // signed in.
        waitFor(() -> UserProfile.isLoggedIn(register));
        Intent main = nextStarted();
        assertStarted(MainActivity.class, main);
        // The flags must be exactly these two, so the main screen replaces the task and back does
        // not return to registration.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // The server now holds the new account as user 4 under the entered name.
        assertEquals("Dana Ross", new JSONObject(get("api/user/4")).getString("name"));

        MainActivity home = launch(MainActivity.class, main);
        AuthorWallpapersFragment tab = myTab(home);
        // Waits for both the profile name and the loaded wallpaper list, which is empty for a new
        // account.
        waitFor(() -> "Dana Ross".equals(tab.nameView.getText().toString()) && tab.wallpapers != null);
        assertEquals(0, tab.wallpapers.size());
        // The add button and the author link each only start an activity, and each started intent
        // is checked in turn.
        tab.addButton.performClick();
        assertStarted(AddWallpaperActivity.class, nextStarted());
        tab.authorLink.performClick();
        Intent profileIntent = nextStarted();
        assertStarted(ProfileActivity.class, profileIntent);

        ProfileActivity profile = launch(ProfileActivity.class, profileIntent);
        EditText name = profile.findViewById(R.id.username);
        waitFor(() -> "Dana Ross".equals(name.getText().toString()));
        name.setText("Dana R.");
        Button save = profile.findViewById(R.id.saveButton);
        save.performClick();
        // Saving disables the button while the update is in flight and re-enables it when done,
        // after which the server has the new name.
        assertFalse(save.isEnabled());
        waitFor(save::isEnabled);
        assertEquals("Dana R.", new JSONObject(get("api/user/4")).getString("name"));

        // Signing out from the drawer clears the login state and the stored password, which then
        // reads back as an empty string.
        drawerEntry(home, "Sign out").performClick();
        assertFalse(UserProfile.isLoggedIn(home));
        assertEquals("", UserProfile.getPassword(home));
        // A new signed-out main screen shows the login prompt instead of the content, and its
        // button leads to registration.
        AuthorWallpapersFragment signedOut = myTab(launch(MainActivity.class, new Intent()));
        assertEquals(View.VISIBLE, signedOut.loginPrompt.getVisibility());
        assertEquals(View.GONE, signedOut.contentLayout.getVisibility());
        signedOut.loginButton.performClick();
        assertStarted(RegisterActivity.class, nextStarted());
    }

    /** Opens the drawer with the toolbar's button; the entry of that name. */
    private static TextView drawerEntry(MainActivity home, String name) {
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        // Clicks each ImageButton child, which includes the navigation button that opens the
        // drawer, then finds the named entry.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        return findTexts(home.getWindow().getDecorView(), name).get(0);
    }

    @Test
    public void refusedRegistrations() throws Exception {
        RegisterActivity unticked = fillRegister("Dana Ross", "dana@example.com", "dana123", false);
        // settle rather than waitFor, since nothing should happen here; the refusal comes before
        // any account is made, so user 4 is still not found.
        settle();
        assertEquals("Please accept the terms to register", ShadowToast.getTextOfLatestToast());
        assertTrue(get("api/user/4").contains("not found"));
        assertFalse(UserProfile.isLoggedIn(unticked));
        assertNull(nextStarted());

        RegisterActivity taken = fillRegister("Someone", "alice@example.com", "guess", true);
        // An email that is already registered, given with a different password, is refused with
        // this toast, and the user stays signed out.
        waitFor(() -> "Wrong password for this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserProfile.isLoggedIn(taken));
        assertNull(nextStarted());

        // its own password signs back in; the tab lists only her wallpapers
        RegisterActivity again = fillRegister("", "alice@example.com", "alice123", true);
        waitFor(() -> UserProfile.isLoggedIn(again));
        AuthorWallpapersFragment tab = myTab(launch(MainActivity.class, nextStarted()));
        waitFor(() -> "Alice Moreau".equals(tab.nameView.getText().toString()) && tab.wallpapers != null);
        List<Integer> ids = new ArrayList<>();
        for (Wallpaper w : tab.wallpapers) ids.add(w.id);
        // The list holds only this author's wallpapers, in the descending id order pinned here.
        assertEquals("[14, 9, 5, 1]", ids.toString());

        // a long press shows the dialog, and its release opens nothing
        View image = tab.wallpaperList.getChildAt(0).findViewById(R.id.image);
        // A long press is simulated by a down event, a second of idle time past the long-press
        // delay, then an up event at the same point.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is titled with the pressed wallpaper's name and offers exactly one Share
        // entry; no started activity shows that the release opened nothing.
        assertEquals(tab.wallpapers.get(0).name, shadowOf(dialog).getTitle().toString());
        assertEquals(1, findTexts(dialog.getWindow().getDecorView(), "Share").size());
        assertNull(nextStarted());
    }

    @Test
    public void agreementSpansCoverThePhrasesAndOpenThePages() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        TextView agreement = register.findViewById(R.id.agreement_text);
        Spanned text = (Spanned) agreement.getText();
        assertEquals("I agree to the Terms of Use and the Privacy Policy.", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] phrases = {"Terms of Use", "Privacy Policy"};
        String[] pages = {"terms", "privacypolicy"};
        for (ClickableSpan span : spans) {
            // The span's start tells which phrase it covers: "Terms of Use" starts at 15 and
            // "Privacy Policy" at 36, on either side of 20.
            int k = text.getSpanStart(span) < 20 ? 0 : 1;
            assertEquals(phrases[k], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(agreement);
            Intent web = nextStarted();
            assertStarted(WebActivity.class, web);
            // Each span starts the web screen with the server's base URL plus the page name.
            assertEquals(server.url() + pages[k], web.getStringExtra("url"));
        }
    }
}
