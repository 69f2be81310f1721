/*
 * Drives AddWallpaperActivity end to end against the local server: sign in, pick an image through
 * the system chooser, edit rich text, choose a category and save, then read back what the server
 * stored with direct GETs. The picked content is fed by registering an input stream supplier on
 * the shadow content resolver for one fixed URI, so reading it can succeed or throw
 * SecurityException. The activity field is set by open and read by view, fragment, dialog and
 * press, so it must be reassigned when a test switches activities.
 */
package com.garvenor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends ServerTestBase {
    private AddWallpaperActivity activity;

    /**
     * A non-null password overwrites the one stored in the "user" preferences after sign-in, so
     * later calls send it. Waiting for ten spinner entries lets setSelection pick from the loaded
     * list.
     */
    private void open(String password) throws Exception {
        activity = launch(AddWallpaperActivity.class, new Intent());
        signIn(activity, "alice@example.com", "alice123");
        if (password != null) activity.getSharedPreferences("user", 0).edit().putString("password", password).apply();
        waitFor(() -> ((Spinner) view(R.id.category_spinner)).getCount() == 10);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Whatever supplier is registered for this URI decides what reading the picked picture yields.
     */
    private static final Uri PICTURE = Uri.parse("content://media/external/images/7");

    /** Taps the image box and answers the chooser with a 900x600 PNG, or one refused without the read permission. */
    private void pickImage(boolean readable) {
        // The tap must open a chooser wrapping GET_CONTENT; the result goes back to that chooser
        // intent.
        view(R.id.image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICTURE, readable ? UploadTest::png : () -> {
            throw new SecurityException("read permission");
        });
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PICTURE));
    }

    private static InputStream png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    private AddWallpaperFragment fragment() {
        return (AddWallpaperFragment) activity.getFragmentManager().findFragmentById(R.id.add_wallpaper_fragment);
    }

    private JSONArray alicesWallpapers() throws Exception {
        return new JSONArray(get("api/wallpapers/0/50?author_id=1"));
    }

    @Test
    public void pickTypeChooseCategoryAndSaveStoresTheWallpaper() throws Exception {
        open(null);
        pickImage(true);
        AddWallpaperFragment fragment = fragment();
        // Scale is min(600/900, 300/600) = 0.5, so 900x600 becomes 450x300.
        assertEquals(450, fragment.bitmap.getWidth()); // scaled to fit 600x300
        assertEquals(300, fragment.bitmap.getHeight());
        // The preview shows the very same bitmap object the fragment holds.
        assertSame(fragment.bitmap, ((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap());
        ((EditText) view(R.id.title)).setText("Red Field");
        RichEditor editor = view(R.id.editor);
        // In "All red\nDots", selection 4 to 7 covers "red" for bold, and caret 10 lies inside
        // "Dots" for the bullet list.
        editor.setText("All red\nDots");
        editor.setSelection(4, 7);
        view(R.id.action_bold).performClick();
        editor.setSelection(10);
        view(R.id.action_insert_bullets).performClick();
        ((Spinner) view(R.id.category_spinner)).setSelection(2);
        List<String> urls = watchUrls();
        view(R.id.saveButton).performClick();
        // The activity finishes only after a successful save.
        waitFor(activity::isFinishing);
        assertEquals("Wallpaper added", ShadowToast.getTextOfLatestToast());
        assertFalse("the password stays out of the URL: " + urls, urls.toString().contains("password"));

        // The first entry of author 1's list is taken as the wallpaper just saved.
        JSONObject stored = alicesWallpapers().getJSONObject(0);
        assertEquals("Red Field", stored.getString("name"));
        assertTrue(stored.getString("text"), stored.getString("text").contains("All <b>red</b>"));
        assertTrue(stored.getString("text"), stored.getString("text").matches("(?s).*<ul[^>]*>\\s*<li[^>]*>Dots</li>.*"));
        assertEquals("[3]", stored.getJSONArray("category").toString());
        assertEquals("Alice Moreau", stored.getString("author"));
        // The stored width is the scaled 450, not the picked 900.
        assertEquals(450, stored.getInt("width"));
        assertEquals(stored.getInt("id"), new JSONArray(get("api/wallpapers/0/9?category=3")).getJSONObject(0).getInt("id"));
    }

    @Test
    public void pictureBehindTheReadPermissionLoadsOnItsGrant() throws Exception {
        open(null);
        // Reading throws SecurityException, so no bitmap is set and the activity asks for
        // permission with request code 301.
        pickImage(false);
        assertNull(fragment().bitmap);
        assertEquals(301, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(PICTURE, UploadTest::png);
        // After a readable supplier is registered, the grant alone loads the same URI.
        activity.onRequestPermissionsResult(301, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(450, fragment().bitmap.getWidth());
    }

    @Test
    public void saveWithoutImageSendsNothing() throws Exception {
        open(null);
        int before = alicesWallpapers().length();
        view(R.id.saveButton).performClick();
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        pickImage(true);
        view(R.id.image).performClick(); // a second tap clears the picked image
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Clears the earlier toast so the next check sees a new one.
        ShadowToast.reset();
        view(R.id.saveButton).performClick();
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(before, alicesWallpapers().length());
    }

    @Test
    public void wrongCredentialsShowTheConnectionError() throws Exception {
        // The wrong stored password makes the save fail with the same message as a network error;
        // the activity stays open and nothing is stored.
        open("wrong");
        int before = alicesWallpapers().length();
        pickImage(true);
        view(R.id.saveButton).performClick();
        waitFor(() -> "Could not reach the server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(before, alicesWallpapers().length());
    }

    @Test
    public void insertImageAndLinkDialogsInsertOnConfirmOnly() throws Exception {
        open(null);
        RichEditor editor = view(R.id.editor);
        String image = server.url() + "uploads/w1.jpg";

        // The image dialog has one field; Cancel must insert nothing.
        List<EditText> fields = dialog(R.id.action_insert_image);
        assertEquals(1, fields.size());
        fields.get(0).setText(image);
        press(AlertDialog.BUTTON_NEGATIVE, "Cancel");
        assertFalse(editor.getHtml().contains("<img"));

        fields = dialog(R.id.action_insert_image);
        fields.get(0).setText(image);
        press(AlertDialog.BUTTON_POSITIVE, "OK");
        assertTrue(editor.getHtml(), editor.getHtml().contains("<img src=\"" + image + "\">"));

        // The link dialog has two fields, URL first and text second.
        fields = dialog(R.id.action_insert_link);
        assertEquals(2, fields.size());
        fields.get(0).setText("https://example.org/");
        fields.get(1).setText("Example");
        press(AlertDialog.BUTTON_POSITIVE, "OK");
        assertTrue(editor.getHtml(), editor.getHtml().contains("<a href=\"https://example.org/\">Example</a>"));

        // recreated by the system, the dialog closes instead of showing up blank
        ActivityController<AddWallpaperActivity> controller = Robolectric.buildActivity(AddWallpaperActivity.class).setup();
        // The field now points at a fresh activity so view and dialog act on it; after recreate it
        // points at the new instance.
        activity = controller.get();
        dialog(R.id.action_insert_link);
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment under the link action's tag survives and the last dialog is not showing.
        assertNull(activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.action_insert_link)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a toolbar button and returns the input fields of the dialog it shows. */
    private List<EditText> dialog(int button) {
        view(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        return fields;
    }

    /**
     * Unlike findTexts, collects EditTexts regardless of visibility.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Checks the label first so swapped buttons fail the test; idling then runs work the click
     * posted.
     */
    private void press(int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
