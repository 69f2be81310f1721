// Stand-in for Glide's SimpleTarget (only what this app calls).
package com.bumptech.glide.request.target;

public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource);

    public void onLoadFailed() { }
}
