/*
 * Stand-in for banner 1.4's com.youth.banner.loader.ImageLoader (the 1.4 API isn't served).
 * The app's BannerImageLoader extends it and loads each picture (Glide) into the ImageView the
 * stand-in Banner creates through createImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
