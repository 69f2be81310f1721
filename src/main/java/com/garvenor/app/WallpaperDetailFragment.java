/*
 * Shows one wallpaper's details. onCreateView wires the views, then fetches the wallpaper by the
 * id in the fragment arguments, and the fetch callback fills in text, image and stats before
 * loading comments, the user's own comment and the user's rating. Floating buttons save, download
 * or share the image; download may ask for storage permission and finish in
 * onRequestPermissionsResult, using a request code derived from the wallpaper id. The wallpaper
 * field is shared by every action, and until the fetch completes it is the empty instance created
 * at the field.
 */
package com.garvenor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.garvenor.helpers.DimensUtils;
import com.garvenor.helpers.ImageFileTarget;

import java.io.File;
import java.util.List;

public class WallpaperDetailFragment extends Fragment {


    TextView titleView;
    TextView authorView;
    WebView contentWebView;
    BigImageView imageView;
    /**
     * Id read from the fragment arguments; the favourite menu keys on it, while the other actions
     * use wallpaper.id once the fetch has filled it in.
     */
    int articleId;
    BottomSheetBehavior sheetBehavior;
    FloatingActionButton expandFab, imageFab, downloadFab, shareFab;
    private Animation fabRotateOutAnim, fabRotateInAnim, sheetExpandAnim, sheetCollapseAnim;
    ImageView sheetArrow;
    /**
     * The list most recently handed to showComments.
     */
    List<Comment> items;
    EditText commentInput;
    TextView countView, infoView, summaryView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by the fetched instance in the load callback, so any tap handled before then reads
     * this empty object's fields.
     */
    Wallpaper wallpaper = new Wallpaper();
    Typeface boldTypeface;
    ProgressBar progressBar;
    LinearLayout premiumBanner;

    /**
     * Whether the three small buttons are raised; it starts false, but onCreateView calls
     * expandFabs, so the menu is open when the screen first appears.
     */
    boolean expanded = false;

    /**
     * One view per star, indexes 0 to 4; each view's tag holds its index, which the click handler
     * turns into a rating of 1 to 5.
     */
    TextView [] starViews = new TextView[5];

    /**
     * Translation 0 returns each button to its resting place, undoing the negative offsets set by
     * expandFabs.
     */
    private void collapseFabs(){
        expanded = false;
        imageFab.animate().translationY(0);
        downloadFab.animate().translationY(0);
        shareFab.animate().translationY(0);
    }

    private void expandFabs(){
        expanded = true;
        // Negative Y translations move the buttons upward; each distance comes from its own
        // dimension resource, so the three stop at different heights.
        imageFab.animate().translationY(-getResources().getDimension(R.dimen.standard_65));
        downloadFab.animate().translationY(-getResources().getDimension(R.dimen.standard_50));
        shareFab.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after the fragment's own teardown; the WebView must not be used after this
        // point.
        contentWebView.destroy();
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded so the WebView's own processing follows the fragment's
        // lifecycle.
        contentWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        contentWebView.onResume();
        super.onResume();
    }
    public void toggleFabs(){
        // Picks the animation from the state before the toggle, because the expand button calls
        // this before expanded flips: an open menu plays the inward rotation as it closes, a
        // closed one the outward rotation as it opens.
        if(expanded)
            expandFab.startAnimation(fabRotateInAnim);
        else
            expandFab.startAnimation(fabRotateOutAnim);
    }

    public void hideProgress()
    {
        // Called from the ImageFileTarget listener once the save or share write reports that it
        // finished.
        progressBar.setVisibility(View.GONE);
    }

    public void refreshRating()
    {
        // Signed-out users get no request at all, and the stars keep whatever they show.
        if (UserProfile.isLoggedIn(getActivity())) {
            Rating.loadUserRating(getActivity(), wallpaper.id, new Rating.RatingListener() {

                @Override
                public void onLoaded(Rating joke) {
                    // A rating that does not exist leaves the stars as they are rather than
                    // emptying them.
                    if (!joke.exists) return;
                    // updateStars fills whole stars and expects a value from 0 to 5, hence the int
                    // cast.
                    updateStars((int)joke.value);
                }
            });
        }
    }

    public void loadCommentText()
    {
        // Prefills the comment box only for a signed-in user who already has a comment here;
        // otherwise the box keeps its current text.
        if(UserProfile.isLoggedIn(getActivity())) {
            Comment.loadUserComment(getActivity(), wallpaper.id, new Comment.UserCommentListener() {
                @Override
                public void onLoaded(Comment c) {

                    if (!c.exists) {
                        return;
                    }
                    commentInput.setText(c.text);
                }
            });
        }
    }

    public void loadComments()
    {
        // Loads the first page, offset 0 and four comments, and replaces the whole list through
        // showComments, which also drops pages added by the next-page button; the id is turned
        // into a String by the concatenation.
        Comment.loadList(getActivity(), 0, 4, wallpaper.id + "", new Comment.ListListener() {
            @Override
            public void onLoaded(List<Comment> _items) {
                showComments(_items);
            }
        });
    }

    public void downloadWallpaper()
    {
        wallpaper.markDownloaded(getActivity());
        // Stops here when the fragment is detached, since every permission call below needs its
        // activity.
        if(getActivity() == null) return;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // True when the user has refused before without choosing never to be asked again, so
            // an explanation dialog comes before the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.e(R.string.permission_write_storage);
                builder.a(R.string.permission_hint);
                builder.d(R.string.later);
                builder.c(R.string.settings);
                // When this callback runs, it requests the permission with the same code as the
                // direct request in the else branch.
                builder.a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The request code must match the one checked in
                        // onRequestPermissionsResult, or the grant is never acted on. It is kept
                        // to the lower 16 bits that a request code may use.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                (wallpaper.id + 254) & 0xffff);

                    }
                });
                builder.c();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        (wallpaper.id + 254) & 0xffff);
            }
        } else {


            // Permission is already held, so the image is saved at once, followed by the same
            // toast as the granted path in onRequestPermissionsResult.
            imageView.saveImageIntoGallery();

            Toast.makeText(getContext(), R.string.loading_text, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Writes the full image as a bitmap to wallpapers/wallpaper.jpg in the app's external cache
     * and returns that File. The write happens when Glide delivers the bitmap to ImageFileTarget,
     * so the file may not be written yet when the method returns.
     */
    public File saveWallpaperImage()
    {
        wallpaper.markUsed(getActivity());
        showProgress();
        String dir = getContext().getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/wallpapers";
        File folder = new File(dir); //folder name
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Same folder and file name as shareWallpaper, so each save or share overwrites the
        // previous file.
        final File sharedFile = new File(dir, "wallpaper.jpg");


        final RequestBuilder<Bitmap> mSharingTarget =
                Glide.with(getActivity()).asBitmap();
        mSharingTarget.load(wallpaper.imageUrl);
        // Apart from the Wallpaper call made first, the false flag is the only difference from
        // shareWallpaper's call; the listener hides the progress bar shown above.
        mSharingTarget.into(new ImageFileTarget(
                sharedFile.getPath(), getActivity(), false, new ImageFileTarget.Listener() {
            @Override
            public void onFinished() {
                hideProgress();
            }
        }));
        return sharedFile;
    }
    public void shareWallpaper()
    {
        // Follows the same cache-file path as saveWallpaperImage, but records a share first,
        // passes true to ImageFileTarget and returns nothing.
        wallpaper.shareWallpaper(getActivity());
        showProgress();
        String dir = getContext().getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/wallpapers";
        File folder = new File(dir); //folder name
        if (!folder.exists()) {
            folder.mkdirs();
        }

        final File sharedFile = new File(dir, "wallpaper.jpg");


        final RequestBuilder<Bitmap> mSharingTarget =
                Glide.with(getActivity()).asBitmap();
        mSharingTarget.load(wallpaper.imageUrl);
        mSharingTarget.into(new ImageFileTarget(
                sharedFile.getPath(), getActivity(), true, new ImageFileTarget.Listener() {
            @Override
            public void onFinished() {
                hideProgress();
            }
        }));
    }

    public void showProgress()
    {
        // Made visible by saveWallpaperImage and shareWallpaper, and hidden again by hideProgress.
        progressBar.setVisibility(View.VISIBLE);
    }
    public void showCommentDialog()
    {
        // Opens a text-input dialog whose text goes to postComment, which sends it as a report on
        // this wallpaper rather than adding it to the comment list.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        builder.a(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The text is read from the dialog when this callback runs; the input callback
                // below is empty, so typing triggers nothing.
                String comment = dialog.d().getText().toString();
                postComment(comment);
            }
        });
        builder.e(R.string.send);
        builder.d(R.string.cancel);
        builder.a(R.string.report_message);
        builder.b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.input(R.string.report_message_hint, 0, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.c();
    }

    private void postComment(String comment)
    {
        // Sends the text with this wallpaper's id; success shows a toast, failure shows nothing.
        ReportSender.sendReport(getActivity(), comment, wallpaper.id, new ReportSender.ReportCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                Toast.makeText(getContext(), R.string.report_sent, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks the first stars views full and the rest empty. For example 3 fills indexes 0 to 2 and
     * empties 3 and 4, 0 empties all five, and 5 fills all five and returns early because no empty
     * star remains. The value must lie between 0 and 5 to stay inside starViews.
     */
    private void updateStars(int stars)
    {
        // Skipped when detached, because the star strings are read through the activity.
        if (getActivity() == null) {
            return;
        }
        for(int i=0; i <= stars - 1; i++)
        {
            starViews[i].setText(getActivity().getString(R.string.star_full));
        }
        if(stars == 5)
            return;
        for(int i=stars; i <= 4; i++)
        {
            starViews[i].setText(getActivity().getString(R.string.star_empty));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_favorite:
            {
                // Reads the stored state, stores its opposite, then draws the icon for the new
                // state: a wallpaper that was a favourite becomes unset and shows the outline
                // star.
                boolean is_fav = Wallpaper.isFavorite(getActivity(), articleId);
                Wallpaper.setFavorite(getActivity(), !is_fav, articleId);
                if (is_fav) {
                    IconicsDrawable icon = new IconicsDrawable(getActivity());
                    icon.icon(CommunityMaterial.Icon.cmd_star_outline);
                    icon.color(ContextCompat.getColor(getActivity(), R.color.orange_accent));
                    icon.sizeDp(18);
                    item.setIcon(icon);
                }
                else
                {
                    IconicsDrawable icon = new IconicsDrawable(getActivity());
                    icon.icon(CommunityMaterial.Icon.cmd_star);
                    icon.color(ContextCompat.getColor(getActivity(), R.color.orange_accent));
                    icon.sizeDp(18);
                    item.setIcon(icon);
                }
                return true;
            }
            case R.id.action_download:
            {
                // Shares the permission flow with the download button.
                downloadWallpaper();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // The image loader is set before inflation, because the library needs it before the layout
        // creates its BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(getActivity()));
        // Inflate the layout for this fragment
        final ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.wallpaper_detail_fragment, container, false);

        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

        titleView = (TextView)ret.findViewById(R.id.title);
        authorView = (TextView)ret.findViewById(R.id.author);
        // Darkens the author name while pressed and restores the action colour on release or
        // cancel; returning false lets the click listener below still receive the tap.
        authorView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ((TextView) view).setTextColor(Color.BLACK);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                }

                return false;
            }

        });
        authorView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // An author id of 0 means no author, matching the " - " the load callback shows,
                // and the tap then does nothing.
                if(wallpaper.authorId == 0)
                    return;

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("user_id", wallpaper.authorId);
                startActivity(intent);
            }
        });
        countView = (TextView)ret.findViewById(R.id.viewCount);

        infoView = (TextView)ret.findViewById(R.id.info);

        summaryView = (TextView)ret.findViewById(R.id.summary);


        // The first pair plays on the expand button through toggleFabs; the second pair plays on
        // the sheet arrow when the sheet settles expanded or collapsed.
        fabRotateOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_and_grow);
        fabRotateInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward_back);

        sheetExpandAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forward);
        sheetCollapseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward);

        contentWebView = (WebView) ret.findViewById(R.id.contentWebView);
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links starting with http, which also covers https, open in an outside app, and
                // returning true stops the WebView from loading them; other URLs return false and
                // load in place.
                if (url != null && url.startsWith("http")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        imageView = (BigImageView) ret.findViewById(R.id.image);
        imageView.setInitScaleType(2);

        imageView.e.setZoomEnabled(true);
        imageView.e.setPanEnabled(true);

        LinearLayout bottomSheet = (LinearLayout) ret.findViewById(R.id.bottom_sheet_root);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        // The sheet is sized to half the screen height in pixels, e.g. 960 on a display 1920
        // pixels high.
        bottomSheet.getLayoutParams().height = height / 2;

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the two settled states turn the arrow; dragging and settling are ignored,
                // so the arrow animates once per finished change.
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        sheetArrow.startAnimation(sheetExpandAnim);
                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        sheetArrow.startAnimation(sheetCollapseAnim);
                        break;
                    }
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        sheetArrow = (ImageView) ret.findViewById(R.id.sheet_arrow);

        sheetArrow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Any state other than collapsed, including dragging or settling, collapses the
                // sheet on a tap.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });

        expandFab = (FloatingActionButton) ret.findViewById(R.id.expand_fab);
        expandFab.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                toggleFabs();
                // expandFabs and collapseFabs set expanded themselves, so this test still sees the
                // state from before the tap.
                if (!expanded) {
                    expandFabs();
                } else {
                    collapseFabs();
                }

            }
        });
        imageFab = (FloatingActionButton) ret.findViewById(R.id.image_fab);
        // Each of the three buttons gets a 14dp icon in the accent colour; their taps go to save,
        // download and share.
        IconicsDrawable imageIcon = new IconicsDrawable(getContext());
        imageIcon.icon(CommunityMaterial.Icon.cmd_image);
        imageIcon.color(ContextCompat.getColor(getContext(), R.color.accent));
        imageIcon.sizeDp(14);
        imageIcon.paddingDp(-2);
        imageFab.setImageDrawable(imageIcon);
        imageFab.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                saveWallpaperImage();
            }
        });
        downloadFab = (FloatingActionButton) ret.findViewById(R.id.download_fab);
        IconicsDrawable downloadIcon = new IconicsDrawable(getContext());
        downloadIcon.icon(CommunityMaterial.Icon.cmd_download);
        downloadIcon.color(ContextCompat.getColor(getContext(), R.color.accent));
        downloadIcon.sizeDp(14);
        downloadIcon.paddingDp(-2);
        downloadFab.setImageDrawable(downloadIcon);
        downloadFab.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                downloadWallpaper();
            }
        });
        shareFab = (FloatingActionButton) ret.findViewById(R.id.share_fab);
        IconicsDrawable shareIcon = new IconicsDrawable(getContext());
        shareIcon.icon(CommunityMaterial.Icon.cmd_share);
        shareIcon.color(ContextCompat.getColor(getContext(), R.color.accent));
        shareIcon.sizeDp(14);
        shareIcon.paddingDp(-2);
        shareFab.setImageDrawable(shareIcon);
        shareFab.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                shareWallpaper();
            }
        });

        // Opens the menu without calling toggleFabs, so no rotation plays at start, and the first
        // tap on the expand button collapses it.
        expandFabs();
        LinearLayout countLayout = (LinearLayout) ret.findViewById(R.id.countContainerLL);
        LinearLayout starLayout = (LinearLayout) ret.findViewById(R.id.starLayout);


        Typeface fontAwesome = DimensUtils.loadTypeface(getActivity(), "fontawesome-webfont.ttf");

        // Converts 4dp to pixels for the star margins, e.g. 8 pixels at density 2.0; the int cast
        // drops any fraction.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getActivity().getResources().getDisplayMetrics());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // This single LayoutParams object is shared by all five stars.
        lp.setMargins(pixels, pixels, pixels, pixels);

        // Stars start empty; the user's stored rating fills them once refreshRating runs from the
        // load callback.
        for(int i=0; i<5; i++) {
            starViews[i] = new TextView(getActivity());
            starViews[i].setText(getActivity().getString(R.string.star_empty));
            starViews[i].setTypeface(fontAwesome);
            starViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
            starViews[i].setLayoutParams(lp);
            starViews[i].setTextColor(ContextCompat.getColor(getContext(), R.color.action_color));
            starViews[i].setTag(i);
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (UserProfile.ensureLoggedIn(getContext())) {
                        // Tag 0 to 4 becomes a rating of 1 to 5, e.g. the third star gives 3.
                        int rating = (int)view.getTag() + 1;
                        // The stars are drawn before the post; success reloads the stored rating
                        // through refreshRating, while failure leaves the tapped value showing.
                        updateStars(rating);
                        Rating.post(getActivity(), rating, wallpaper.id
                                , new Rating.PostListener() {
                                    @Override
                                    public void onFailure() {

                                    }

                                    @Override
                                    public void onSuccess() {

                                        refreshRating();
                                    }
                                });
                    }
                }
            });
            starLayout.addView(starViews[i]);
        }

        TextView commentWallTextView = (TextView)ret.findViewById(R.id.commentTitle);
        commentWallTextView.setTypeface(boldTypeface);
        recyclerView = (RecyclerView)ret.findViewById(R.id.commentList);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        TextView nextText = (TextView)ret.findViewById(R.id.nextText);
        // Same press colouring as the author name, except white while pressed; returning false
        // keeps the click listener working.
        nextText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ((TextView) view).setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                }

                return false;
            }

        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the next page from where the list ends. After the first page of 4 the
                // offset is 4, and 5 more bring it to 9. Before showComments has set the adapter
                // there is no list to add to, and the tap does nothing.
                if (adapter != null)
                    loadCommentPage(adapter.getItemCount());
            }
        });
        commentInput = (EditText)ret.findViewById(R.id.commentInput);

        TextView sendText = (TextView)ret.findViewById(R.id.sendText);
        // Same press colouring as the next-page text.
        sendText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ((TextView) view).setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                }

                return false;
            }

        });
        // The listener reads commentInput and wallpaper from this fragment only when tapped, so
        // the fetched wallpaper is used once it has arrived.
        sendText.setOnClickListener(new SubmitCommentListener(this, sendText));

        TextView reportText = (TextView)ret.findViewById(R.id.reportText);
        // Same press colouring as the next-page text.
        reportText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        ((TextView) view).setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView)view).setTextColor(ContextCompat.getColor(getActivity(), R.color.action_color));
                        break;
                }

                return false;
            }

        });
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });
        progressBar = (ProgressBar) ret.findViewById(R.id.loadingPanel);
        premiumBanner = (LinearLayout) ret.findViewById(R.id.bannerLayout);
        premiumBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PremiumActivity.class);
                startActivity(intent);
            }
        });
        // Bundle.getInt returns 0 when the key is missing, so a missing argument fetches id 0.
        articleId = getArguments().getInt(SingleNewsArticleActivity.ARTICLE_ID);

        wallpaper.fetchWallpaper((FragmentActivity) getActivity(), articleId, new Wallpaper.WallpaperListener() {
        @Override
        public void onLoaded(final Wallpaper _article)
        { if (getActivity() == null) {
            return;
        }
            _article.markViewed(getContext());
            // From here on every action reads this fetched object, including the id behind the
            // permission request code.
            wallpaper = _article;

            // The HTML is given an explicit utf-8 charset, so non-ASCII text in the description is
            // decoded as UTF-8; with a base URL, '#' and '%' in it stay plain text.
            contentWebView.loadDataWithBaseURL(null, HtmlTemplate.wrap(wallpaper.text), "text/html", "utf-8", null);

            titleView.setText(wallpaper.name);
            // The preview is asked for first, so the full image, asked for last, is the one shown.
            String sUrl = wallpaper.previewUrl;
            if (sUrl != null) {
                Uri uri = Uri.parse(sUrl);
                imageView.showImage(uri);
            }
            Log.v("LOAD", "Load wallpaper:" + wallpaper.id);
            sUrl = wallpaper.imageUrl;
            if (sUrl != null) {
                Uri uri = Uri.parse(sUrl);
                imageView.showImage(uri);
            }

            // The empty-string prefix makes the argument a String, so setText never treats it as a
            // resource id.
            countView.setText("" + wallpaper.getResolution());
            summaryView.setText(wallpaper.getSizeText());

            infoView.setText(wallpaper.type);

            if(wallpaper.authorId == 0)
            {
                authorView.setText(" - ");
            }
            else {
                authorView.setText(wallpaper.author);
            }
            // These three need wallpaper.id, so they start only after the fetch; the last two do
            // nothing for signed-out users.
            loadComments();
            loadCommentText();
            refreshRating();
    }


    });
        return ret;
    }

    public void showComments(List<Comment> _items)
    {
        // Detached fragments skip this, because the adapter is built with the activity.
        if (getActivity() == null) {
            return;
        }
        items = _items;
        // A fresh adapter over the given list replaces the old one, discarding any pages appended
        // by loadCommentPage.
        adapter = new ItemAdapter(items, getActivity());
        recyclerView.swapAdapter(adapter, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults ) {
        // Recomputes the code from the current wallpaper id: id 1000 gives 1254, and id 65400
        // gives 65654, masked to 118. The result array is empty when the request was interrupted,
        // hence the length check before reading index 0.
        if (requestCode == ((wallpaper.id + 254) & 0xffff)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            imageView.saveImageIntoGallery();

            Toast.makeText(getContext(), R.string.loading_text, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
            inflater.inflate(R.menu.menu_detail, menu);

            // Draws the star filled or outlined from the stored state for articleId, the same key
            // onOptionsItemSelected toggles.
            if(Wallpaper.isFavorite(getActivity(), articleId))
            {
                MenuItem item =  menu.findItem(R.id.action_favorite);
                IconicsDrawable icon = new IconicsDrawable(getActivity());
                icon.icon(CommunityMaterial.Icon.cmd_star);
                icon.color(ContextCompat.getColor(getActivity(), R.color.orange_accent));
                icon.sizeDp(18);
                item.setIcon(icon);
            }
            else
            {
                MenuItem item =  menu.findItem(R.id.action_favorite);
                IconicsDrawable icon = new IconicsDrawable(getActivity());
                icon.icon(CommunityMaterial.Icon.cmd_star_outline);
                icon.color(ContextCompat.getColor(getActivity(), R.color.orange_accent));
                icon.sizeDp(18);
                item.setIcon(icon);
            }
    }


    /**
     * Fetches five comments starting at offset and appends them to the current adapter. The cast
     * needs showComments to have installed an ItemAdapter first, which the next-page click checks
     * before calling.
     */
    public void loadCommentPage(int offset)
    {

        Comment.loadList(getActivity(), offset, 5, wallpaper.id + "", new Comment.ListListener() {
            @Override
            public void onLoaded(List<Comment> _items) {
                ((ItemAdapter)adapter).addItems(_items);
                // Swapping in the same adapter makes the list lay out again with the appended
                // comments.
                recyclerView.swapAdapter(adapter, false);
            }
        });
    }

}
