/*
 * RecyclerView adapter that shows one category name per row, from a list it holds by reference and
 * does not copy. Changes to that list show only after the owner calls a notify method. A row click
 * is passed on to an AdapterView-style listener with the row's position.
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

/** One row per category: its name; a tap reports the row's position. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final List<CategoryItem> categories;
    private final AdapterView.OnItemClickListener listener;

    CategoryAdapter(List<CategoryItem> categories, AdapterView.OnItemClickListener listener, Context context) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(categories.get(position).name);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes a null AdapterView. The position may be -1 (NO_POSITION) when the row is gone
            // from the adapter before the click arrives.
            listener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
