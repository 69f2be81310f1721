/*
 * RecyclerView adapter that shows blog posts from a list it shares with its creator. Rows come
 * from item_blog_post and show the title and date. Each row click is forwarded to an
 * AdapterView.OnItemClickListener with the row position. addPosts appends to the same list and
 * refreshes, which supports loading page after page.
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

/** One row per blog post: title and date; a tap reports the row's position. */
public class BlogPostAdapter extends RecyclerView.Adapter<BlogPostAdapter.Holder> {
    private final List<BlogPost> posts;
    private final AdapterView.OnItemClickListener listener;

    BlogPostAdapter(List<BlogPost> posts, AdapterView.OnItemClickListener listener, Context context) {
        this.posts = posts;
        this.listener = listener;
    }

    /** Appends to the list given to the constructor. */
    public void addPosts(List<BlogPost> more) {
        // notifyDataSetChanged rebinds every row. Without a notify call the RecyclerView would
        // keep the old item count.
        posts.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_post, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BlogPost post = posts.get(position);
        holder.title.setText(post.title);
        holder.date.setText(post.date);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title, date;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.post_title);
            date = (TextView) itemView.findViewById(R.id.post_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The AdapterView argument is null. The position comes from getAdapterPosition, which
            // is -1 (NO_POSITION) when the row has left the adapter before the click is handled.
            // The id is the row view's resource id.
            listener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
