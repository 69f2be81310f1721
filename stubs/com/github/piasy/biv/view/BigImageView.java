// Stand-in for BigImageViewer's BigImageView (only what this app calls): shows an image loaded
// through the initialized loader in a zoomable image view.
package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;

public class BigImageView extends FrameLayout {
    /** The image view. */
    public final SubsamplingScaleImageView e;
    private final ImageLoader loader;
    private Bitmap shown;
    private String shownName;
    /** The uri of the latest showImage: an answer for an earlier one is dropped. */
    private Uri requested;

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = BigImageViewer.imageLoader();
        e = new SubsamplingScaleImageView(context);
        addView(e, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 2 = centre crop, anything else = fit inside. */
    public void setInitScaleType(int type) { e.setScaleType(type == 2 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER); }

    public void showImage(final Uri uri) {
        requested = uri;
        loader.loadImage(uri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (uri != requested) return;
                shown = bitmap;
                shownName = uri.getLastPathSegment();
                e.setImageBitmap(bitmap);
            }
        });
    }

    /** Saves the shown image to the gallery. */
    public void saveImageIntoGallery() {
        if (shown != null) MediaStore.Images.Media.insertImage(getContext().getContentResolver(), shown, shownName, null);
    }
}
