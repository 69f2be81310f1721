/*
 * Collects a picture, a title, rich-text content and a category, then posts them as one multipart
 * request to the wallpaper API. onCreateView wires up the save button, the picture tile and the
 * editor's formatting buttons, and starts loading the categories. onActivityResult and
 * onRequestPermissionsResult fill the bitmap field, which uploadWallpaper later compresses to
 * JPEG. The categories arrive asynchronously and are kept in categories, which getParams reads at
 * the spinner's position. A successful upload closes the hosting activity, and tapping the tile
 * while a picture is set clears it and restores the placeholder.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.garvenor.helpers.ImagePicker;
import com.garvenor.helpers.InputDialogFragment;
import com.garvenor.helpers.MultipartRequest;
import com.garvenor.helpers.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

public class AddWallpaperFragment extends Fragment {
    /**
     * Set to the hosting activity in both onCreateView and onActivityCreated; getParams reads it
     * for the credentials, and the layout code uses it for dp conversion.
     */
    Context context;
    /**
     * The picked image in decoded form; null means no picture is chosen, which makes
     * uploadWallpaper refuse to send and makes a tap on the tile open the picker instead of
     * clearing.
     */
    Bitmap bitmap;
    /**
     * Checks for a picture, then queues one POST; the anonymous subclass below supplies the body
     * through getFiles and getParams instead of building it here.
     */
    public void uploadWallpaper() {
        // The credentials go in the form body (getParams), not in the URL.
        String url = ApiConfig.BASE_URL + "api/wallpaper";

        // Stops with a toast before any request is built, because getFiles would have no bitmap to
        // compress.
        if (bitmap == null) {
            Toast.makeText(getContext(), getString(recentwallpapers.statusdirect.R.string.select_image_required), Toast.LENGTH_LONG).show();
            return;
        }


        MultipartRequest request = new MultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // new String(byte[]) decodes with the platform default charset; the server text is
                // only printed, and the toast and the finish call do not depend on it.
                String resultResponse = new String(response.data);
                System.out.println("Server says: " + resultResponse);
                Toast.makeText(getContext(), getString(recentwallpapers.statusdirect.R.string.wallpaper_added), Toast.LENGTH_LONG).show();
                // getActivity is null once the fragment has been detached during the request, so
                // finish is called only while it is still attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An HTTP error and a network failure show the same connection message; when a
                // response body exists it is only printed to standard output.
                NetworkUtils.showConnectionError(getActivity());

                // Volley leaves networkResponse null when no response came back, such as on a
                // timeout, so data is read only when it is present.
                byte[] htmlBodyBytes = error.networkResponse != null ? error.networkResponse.data : null;
                if (htmlBodyBytes != null) {
                    try {
                        System.out.println(new String(htmlBodyBytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, MultipartRequest.MultipartFile> getFiles() {
                Map<String, MultipartRequest.MultipartFile> params = new HashMap<>();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting; the bytes are re-encoded from the
                // bitmap field on each call, so they always follow the current picture.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] buffer = baos.toByteArray();

                // The file name and MIME type are fixed, whatever format the picked file had,
                // because the data was re-encoded as JPEG just above.
                params.put("image", new MultipartRequest.MultipartFile("image.jpg", buffer, "image/jpg"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The form fields are added to the credentials map, so put would overwrite any
                // credential key named name, text or category[].
                Map<String, String> params = UserProfile.credentials(context);
                // Falls back to category 0 when there is no valid selection
                int selectedCategory=0;
                // getSelectedItemPosition returns -1 when nothing is selected. Example: with
                // categories [A id 7, B id 9] and position 1, category[] is sent as "9"; if the
                // load has not finished, categories is null and "0" is sent.
                int position = categorySpinner.getSelectedItemPosition();
                if (categories != null && position >= 0 && categories.size() > position) {
                    selectedCategory = categories.get(position).id;
                }
                params.put("name", titleEdit.getText().toString());
                // The editor content is sent as HTML, not as plain text.
                params.put("text", editor.getHtml());
                // The category id is sent as a string under the array-style key category[]; only
                // one value is ever put under it.
                params.put("category[]", "" + selectedCategory);

                return params;
            }
        };

        // A 5000 ms timeout with 0 retries means a slow upload fails once and is not sent again;
        // the backoff multiplier of 1.0 has no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        VolleyQueue.getInstance(getActivity().getBaseContext()).add(request);
    }

    /**
     * The RichEditor whose getHtml output becomes the text field of the upload.
     */
    private RichEditor editor;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigns the same activity that onCreateView already stored, so context is set whichever
        // callback runs first.
        context = getActivity();
        if (getActivity() != null)
            getActivity().setTitle(getString(recentwallpapers.statusdirect.R.string.action_add_wallpaper));
    }

    /**
     * URI of the last image returned by the chooser; only the decoded bitmap is uploaded.
     */
    Uri imageUri;
    /**
     * Created in onCreateView with the activity; onActivityResult decodes through it, and it also
     * turns the permission result the activity forwards here into a bitmap.
     */
    ImagePicker imagePicker;
    EditText titleEdit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(recentwallpapers.statusdirect.R.layout.add_wallpaper_view, container, false);
        context=getActivity();
        Button saveButton = (Button) view.findViewById(recentwallpapers.statusdirect.R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWallpaper();
            }
        });
        imagePicker=new ImagePicker(getActivity());

        imageView = (IconicsImageView) view.findViewById(recentwallpapers.statusdirect.R.id.image);
        //Border padding
        imageView.setPadding(Utils.dpToPx(context, 20),
                Utils.dpToPx(context, 20),
                Utils.dpToPx(context, 20),
                Utils.dpToPx(context, 20));
        // Placeholder geometry: 20 dp padding, a 30 dp margin on every side and a 100 dp height.
        // The clear branch below applies the same values again, while a picked picture uses no
        // padding, zero top and side margins and a 200 dp height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        int margin=Utils.dpToPx(context, 30);
        params.topMargin = margin;
        params.bottomMargin = margin;

        params.leftMargin = margin;
        params.rightMargin = margin;

        //height
        params.height=Utils.dpToPx(context, 100);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The tile works as a toggle. With a picture set, a tap drops it and shows the plus-square
        // placeholder again; without one, a tap opens the system chooser.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap!=null) {
                    // Setting bitmap back to null makes uploadWallpaper refuse to send until a new
                    // picture is picked.
                    bitmap = null;
                    com.mikepenz.iconics.IconicsDrawable icon = new com.mikepenz.iconics.IconicsDrawable(context, FontAwesome.Icon.faw_plus_square_o);
                    icon.color(ContextCompat.getColor(context, recentwallpapers.statusdirect.R.color.default_background));
                    imageView.setIcon(icon);

                    //Border padding
                    imageView.setPadding(Utils.dpToPx(context, 20),
                            Utils.dpToPx(context, 20),
                            Utils.dpToPx(context, 20),
                            Utils.dpToPx(context, 20));
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                    int margin = Utils.dpToPx(context, 30);
                    params.topMargin = margin;
                    params.bottomMargin = margin;

                    params.leftMargin = margin;
                    params.rightMargin = margin;

                    //height
                    params.height = Utils.dpToPx(context, 100);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    // pass the request code to compare it
                    // with the returned requestCode
                    startActivityForResult(Intent.createChooser(i, getString(recentwallpapers.statusdirect.R.string.select_picture)), 1);
                }
            }
        });
        titleEdit=(EditText) view. findViewById(recentwallpapers.statusdirect.R.id.title);
        editor = (RichEditor) view.findViewById(recentwallpapers.statusdirect.R.id.editor);
        // Unlike the picture tile, these editor sizes are plain numbers with no dp conversion.
        editor.setEditorHeight(200);
        editor.setEditorFontColor(Color.BLACK);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder(getString(recentwallpapers.statusdirect.R.string.text_content_placeholder));

        // The listener is empty, so the content is read only at upload time through getHtml.
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
            }
        });

        // Each formatting button from here down is bound by view id to one call on the editor; the
        // buttons keep no state of their own, except the background-color toggle.
        view.findViewById(recentwallpapers.statusdirect.R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.r();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.c();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.h();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.k();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.o();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.p();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.n();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.q();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own flag, which starts false, so the first tap applies
            // yellow, the second transparent, and then they keep alternating.
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                editor.setTextBackgroundColor(isChanged ? Color.TRANSPARENT : Color.YELLOW); // default transparent
                isChanged = !isChanged;
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.j();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.m();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.e();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.d();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.f();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.g();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.i();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.l();
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A one-field dialog asks for an image URL; on confirm the URL is passed to
                // editor.a with an empty string as the second argument.
                InputDialogFragment fragment = new InputDialogFragment();
                fragment.configureWithHint(getString(recentwallpapers.statusdirect.R.string.action_insert_image),
                        getString(recentwallpapers.statusdirect.R.string.url),
                        getString(recentwallpapers.statusdirect.R.string.url_hint),
                        getString(recentwallpapers.statusdirect.R.string.confirm),
                        getString(recentwallpapers.statusdirect.R.string.cancel),
                        getActivity());
                fragment.setConfirmListener(new InputDialogFragment.InputConfirmListener() {
                    @Override
                    public void onConfirmed(String url) {
                        editor.a(url, "");
                    }
                });
                // The cast to FragmentActivity gives the support fragment manager that the dialog
                // is shown with, and the action's title string is also used as the fragment tag.
                fragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), getString(recentwallpapers.statusdirect.R.string.action_insert_image));
            }
        });

        view.findViewById(recentwallpapers.statusdirect.R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A two-field dialog whose listener receives url first and title second; they are
                // passed on to editor.b in the order title, url.
                InputDialogFragment fragment = new InputDialogFragment();
                fragment.configureWithHints(getString(recentwallpapers.statusdirect.R.string.action_insert_link),
                        getString(recentwallpapers.statusdirect.R.string.link_title),
                        getString(recentwallpapers.statusdirect.R.string.link_url),
                        getString(recentwallpapers.statusdirect.R.string.link_url_hint),
                        getString(recentwallpapers.statusdirect.R.string.confirm),
                        getString(recentwallpapers.statusdirect.R.string.cancel),
                        getActivity());
                fragment.setDualConfirmListener(new InputDialogFragment.DualInputConfirmListener() {
                    @Override
                    public void onConfirmed(String url, String title) {
                        editor.b(title, url);
                    }
                });
                fragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), getString(recentwallpapers.statusdirect.R.string.action_insert_link));
            }
        });


        view.findViewById(recentwallpapers.statusdirect.R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.b();
            }
        });

        categorySpinner = (Spinner) view.findViewById(recentwallpapers.statusdirect.R.id.category_spinner);

        // Categories load asynchronously with an empty parameter map. Until onLoaded runs, the
        // spinner has no adapter and categories stays null, which getParams turns into category 0.
        CategoryItem.loadCategories(getActivity(), new HashMap<String, String>(), new CategoryItem.CategoriesCallback() {
            @Override
            public void onLoaded(List<CategoryItem> categories) {
                // Returns early if the fragment was detached during the load, since the
                // ArrayAdapter needs the activity as its context.
                if (getActivity() == null)
                    return;

                AddWallpaperFragment.this.categories = categories;
                // Labels are built in list order, so spinner position i matches categories.get(i),
                // the index that getParams relies on.
                String[] items = new String[categories.size()];
                for (int i = 0; i < categories.size(); i++) {
                    CategoryItem category = categories.get(i);
                    items[i] = category.name;
                }


                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(adapter);
            }

            // On failure the spinner stays empty and every upload carries category 0.
            @Override
            public void onError() {
            }
        });

        return view;
    }
    /**
     * The tappable picture tile; its icon or image, padding, margins and height change between the
     * placeholder state and the picked state.
     */
    IconicsImageView imageView;
    Spinner categorySpinner;
    /**
     * Only request code 1 with RESULT_OK and non-null data is handled; a cancelled pick leaves the
     * previous bitmap and the tile as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //take the uri of the selected image:
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //the image URI

                    imageUri = data.getData();
                    // A null result leaves the field and the tile unchanged; the picture can still
                    // arrive later through onRequestPermissionsResult.
                    Bitmap bitmap = imagePicker.loadBitmap(imageUri, 600, 300);
                    if (bitmap!=null) {
                        this.bitmap=bitmap;
                        imageView.setImageBitmap(bitmap);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Picked-state geometry: no padding, zero top and side margins, a 30 dp
                        // bottom margin and a 200 dp height.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        params.topMargin=Utils.dpToPx(context, 0);
                        int margin = Utils.dpToPx(context, 30);

                        params.bottomMargin = margin;

                        params.leftMargin = params.rightMargin=Utils.dpToPx(context, 0);

                        //height
                        params.height = Utils.dpToPx(context, 200);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A non-null bitmap from the permission result becomes the upload picture; only the image
        // is set here, and the padding, margins and height that onActivityResult changes are left
        // as they are.
        Bitmap bitmap = imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        if (bitmap!=null) {
            this.bitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the options menu so that onCreateOptionsMenu runs, and there clear removes every
        // item in the menu it is given.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Null until the category load succeeds; its indexes line up with the spinner positions.
     */
    List<CategoryItem> categories;
}
