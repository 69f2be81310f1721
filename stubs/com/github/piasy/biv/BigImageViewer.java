// Stand-in for BigImageViewer's entry point (only what this app calls).
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {
    private static ImageLoader loader;

    public static void initialize(ImageLoader imageLoader) { loader = imageLoader; }

    public static ImageLoader imageLoader() { return loader; }
}
