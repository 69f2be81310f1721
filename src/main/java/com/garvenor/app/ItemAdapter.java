/*
 * RecyclerView adapter for comments that binds each Comment's name, text and date into an
 * item_comment row. It shares the list passed to its constructor, and addItems appends to that
 * same list when more comments arrive. Rows have no click handling.
 */
package com.garvenor.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The comments of a wallpaper: commenter, text and date per row. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    private final List<Comment> comments;

    ItemAdapter(List<Comment> comments, Context context) {
        this.comments = comments;
    }

    /** Appends to the list given to the constructor. */
    public void addItems(List<Comment> more) {
        comments.addAll(more);
        // The caller's list changes too, since it is the same object. A full data-change notice
        // makes the RecyclerView re-read the count.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Comment comment = comments.get(position);
        holder.name.setText(comment.name);
        holder.text.setText(comment.text);
        holder.date.setText(comment.date);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Static because this holder, unlike the clickable ones, needs no access to the adapter's
     * fields.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, text, date;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.comment_name);
            text = (TextView) itemView.findViewById(R.id.comment_text);
            date = (TextView) itemView.findViewById(R.id.comment_date);
        }
    }
}
