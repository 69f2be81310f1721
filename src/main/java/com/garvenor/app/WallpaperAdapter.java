/*
 * Feeds a staggered grid of wallpaper cards to a RecyclerView, inserting a full-width rating card
 * at adapter position 3. When ads are enabled it also inserts full-width banner cells at position
 * 10 and then every getSpanCount positions. getItemViewType decides which cell goes where,
 * getItemCount adds the extra cells to the list size, and getAdjustedPosition maps an adapter
 * position back to an index into the wallpapers list for binding. Ads are on only when an AdMob id
 * string is configured and AdPolicy does not report premium; the AdRequest is built once per
 * adapter.
 */
package com.garvenor.app;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.neurondigital.ratebolt.RateView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.garvenor.helpers.AdPolicy;
import com.garvenor.helpers.AspectRatioImageView;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null when the adapter is ad-free; binding checks isAdFree again before using it.
     */
    AdRequest adRequest;

    /**
     * The caller's list instance is kept and appended to directly by addWallpapers.
     */
    List<Wallpaper> wallpapers;
    Context context;
    Typeface typeface;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    /**
     * The font is loaded from assets for each adapter, and the ad request is built only when ads
     * are enabled.
     */
    WallpaperAdapter(List<Wallpaper> wallpapers, AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemLongClickListener itemLongClickListener, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        if (!isAdFree(context)) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.b("B3EEABB8EE11C2BE770B684D95219ECB");

            for (int i = 0; i < ApiConfig.TEST_DEVICES.length; i++)
                adRequestBuilder.b(ApiConfig.TEST_DEVICES[i]);

            adRequest = adRequestBuilder.build();
        }
    }

    /**
     * Leaves itemLongClickListener null, so long presses on cards are not handled.
     */
    WallpaperAdapter(List<Wallpaper> wallpapers, AdapterView.OnItemClickListener itemClickListener, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
        this.itemClickListener = itemClickListener;

        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        if (!isAdFree(context)) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.b("B3EEABB8EE11C2BE770B684D95219ECB");

            for (int i = 0; i < ApiConfig.TEST_DEVICES.length; i++)
                adRequestBuilder.b(ApiConfig.TEST_DEVICES[i]);

            adRequest = adRequestBuilder.build();
        }
    }

    /**
     * An empty admobId resource turns ads off regardless of premium status.
     */
    public static boolean isAdFree(Context context) {

        if (context.getString(R.string.admobId).length() > 0) {
            return AdPolicy.isPremium(context);
        }
        return true;
    }

    /**
     * No change notification is sent here, so the RecyclerView shows the new items only after the
     * caller sends one.
     */
    public void addWallpapers(List<Wallpaper> array) {

        wallpapers.addAll(array);
    }

    /**
     * The configured column count plus one, used as the spacing between banner cells.
     */
    public static int getSpanCount(Context context) {
        return context.getResources().getInteger(R.integer.gallery_grid_columns) + 1;
    }

    /**
     * Subtracts the extra cells before position i. Positions 4 to 10 lose only the rating card.
     * With ads, past 10 it also removes the banners at 10, 10 + span and so on: with span 3,
     * position 11 maps to 11 - 2 = 9 and position 14 to 14 - 3 = 11. Positions 3 and ad slots are
     * never bound as wallpapers, so they are not mapped.
     */
    public static int getAdjustedPosition(int i, Context context) {
        if (i < 3) return i;
        if (i > 3 && i > 10 && !isAdFree(context)) {

            return i - ((((i - 10) / getSpanCount(context)) + 1) + 1);
        } else {
            //slot 3 RateView
            return i - 1;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemViewType(int i) {
        if (i == 3) {
            return 1;
        } else if (i >= 10 && (i - 10) % getSpanCount(context) == 0 && !isAdFree(context)) {
            return 2;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        if (wallpapers.size() < 3) return wallpapers.size();
        else if (wallpapers.size() == 3) return wallpapers.size() + 1;
        else if (wallpapers.size() <= 3) return wallpapers.size() + 1;
        else if (wallpapers.size() <= 9) return wallpapers.size() + 1;
        else if (isAdFree(context)) return wallpapers.size() + 1;
        else {
            int size = wallpapers.size() + 1;
            //begins at 10
            int bannerCount = ((size - 10) / (getSpanCount(context) - 1)) + 1;


            return size + bannerCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder vh = null;

        switch (i) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_wallpaper, parent, false);
                vh = new WallpaperViewHolder(v0);
                break;
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_rate_wallpapers, parent, false);
                vh = new RateViewHolder(view);
                break;
            case 2:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_ad, parent, false);
                vh = new AdViewHolder(v2);
                break;
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {


        // Branches on the holder's type rather than on pos, so each cast matches the layout
        // created for that type.
        switch (holder.getItemViewType()) {
            case 0:
                int position = getAdjustedPosition(pos, context);
                WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;


                // Margins are reset on every bind because recycled cards keep the layout params of
                // their previous use.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wallpaperViewHolder.card.getLayoutParams();
                params.setMargins(0, 0, 0, 0);

                wallpaperViewHolder.card.setLayoutParams(params);

                wallpaperViewHolder.title.setVisibility(View.GONE);
                wallpaperViewHolder.title.setTypeface(typeface);
                wallpaperViewHolder.title.setText(wallpapers.get(position).name);
                if (wallpapers.get(position).featured == 1)
                    wallpaperViewHolder.featuredLayout.setVisibility(View.VISIBLE);
                else
                    wallpaperViewHolder.featuredLayout.setVisibility(View.GONE);

                wallpaperViewHolder.stars.setVisibility(View.GONE);
                wallpaperViewHolder.ratingCount.setVisibility(View.GONE);
                String st = "";
                // With ratings, one star is added per whole point of the average, e.g. 3.7 runs si
                // through 0, 1 and 2 for three stars; with no ratings five stars are used. The
                // stars and the count are set even though both views are hidden above.
                if (wallpapers.get(position).totalRatings > 0) {
                    for (int si = 0; si <= wallpapers.get(position).avgRating - 1; si++) st += "{faw-star}";
                }else{
                    for (int si = 0; si <= 4; si++) st += "{faw-star}";
                }

                wallpaperViewHolder.stars.setText(st);
                wallpaperViewHolder.ratingCount.setText("("+ wallpapers.get(position).totalRatings+")");
                if (wallpapers.get(position).thumbUrl != null) {
                    RequestCreator creator = Picasso.with(context).load(wallpapers.get(position).thumbUrl);
                    creator.placeholder(R.drawable.placeholder);
                    creator.into(wallpaperViewHolder.image);
                } else {
                    Picasso.with(context).cancelRequest(wallpaperViewHolder.image);
                    wallpaperViewHolder.image.setImageResource(R.drawable.placeholder);
                }


                break;
            case 1:
                RateViewHolder adViewHolder = (RateViewHolder) holder;
                //Set full span
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Makes the rating card cover every column of the staggered grid instead of one
                // cell.
                layoutParams.setFullSpan(true);
                break;
            case 2:
                if (!isAdFree(context)) {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    //Set full span
                    StaggeredGridLayoutManager.LayoutParams layoutParams2 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams2.setFullSpan(true);

                    // A new ad is requested on every bind of a banner cell, including when it
                    // scrolls back into view.
                    adHolder.adView.loadAd(adRequest);

                }
                break;

        }


    }


    public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CardView card;
        AspectRatioImageView image;
        TextView title;
        LinearLayout featuredLayout;
        TextView ratingCount;
        IconicsTextView stars;
        ImageView iconView;

        WallpaperViewHolder(final View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.wallpapercv);
            image = (AspectRatioImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.textview);
            stars = (IconicsTextView) itemView.findViewById(R.id.stars);
            ratingCount = (TextView) itemView.findViewById(R.id.textViewRatingCount);
            featuredLayout = (LinearLayout) itemView.findViewById(R.id.featured);
            iconView = (ImageView) itemView.findViewById(R.id.imageViewPremium);

            // Only the image takes clicks, so taps elsewhere on the card do nothing.
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View v) {
           // Reports the adapter position, which counts the rating and banner cells, and uses the
           // view id as the item id.
           itemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }

        @Override
        public boolean onLongClick(final View v) {


            // A handled long press is consumed, so releasing it does not also click.
            return itemLongClickListener != null
                    && itemLongClickListener.onItemLongClick(null, v, getAdapterPosition(), v.getId());
        }

    }

    public class AdViewHolder extends RecyclerView.ViewHolder
    {
        AdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.adView);
        }


    }

    public class RateViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The rating bar is looked up but not kept, so this holder stores no views.
         */
        RateViewHolder(View itemView) {
            super(itemView);
            RateView stars = (RateView) itemView.findViewById(R.id.ratingBar);
        }
    }


}
