/*
 * RecyclerView adapter that shows colours, each row a swatch painted with the parsed colour and
 * the colour's name. It holds the list by reference. Row clicks go out through an
 * AdapterView.OnItemClickListener with the row position.
 */
package com.garvenor.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/** One row per colour: a swatch and its name; a tap reports the row's position. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final List<ColorItem> colors;
    private final AdapterView.OnItemClickListener listener;

    ColorAdapter(List<ColorItem> colors, AdapterView.OnItemClickListener listener, Context context) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ColorItem color = colors.get(position);
        // getColor parses the stored hex string on every bind. A string that Color.parseColor
        // cannot read throws IllegalArgumentException here, during layout.
        holder.swatch.setBackgroundColor(color.getColor());
        holder.name.setText(color.name);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View swatch;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.color_swatch);
            name = (TextView) itemView.findViewById(R.id.color_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The AdapterView argument is null. The position is -1 when the row was removed before
            // the click, so listeners should check it before indexing the list.
            listener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
