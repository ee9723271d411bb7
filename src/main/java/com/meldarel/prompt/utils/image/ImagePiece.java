package com.meldarel.prompt.utils.image;

import android.graphics.Bitmap;

/**
 * 切图的一块：序号（从 0 开始，按行从左到右）和图片
 */
public class ImagePiece {

    public int index;
    public Bitmap bitmap;

    public ImagePiece(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }
}
