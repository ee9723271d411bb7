package com.meldarel.prompt.utils.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 宫格切图
 */
public class ImageSplitter {

    /**
     * 把图片切成 xPiece 列 * yPiece 行，按行从左到右编号
     * @param bitmap 原图
     * @param xPiece 列数
     * @param yPiece 行数
     * @return 切好的图片块
     */
    public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
        List<ImagePiece> pieces = new ArrayList<>(xPiece * yPiece);
        // 除不尽时舍去右边和下边多出的几个像素，例如 1001 宽切 2 列每块 500
        int pieceWidth = bitmap.getWidth() / xPiece;
        int pieceHeight = bitmap.getHeight() / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                Bitmap pieceBitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight,
                        pieceWidth, pieceHeight);
                pieces.add(new ImagePiece(i * xPiece + j, pieceBitmap));
            }
        }
        return pieces;
    }
}
