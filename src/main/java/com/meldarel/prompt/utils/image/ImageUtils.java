package com.meldarel.prompt.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片工具：压缩加载、转 Base64
 */
public class ImageUtils {

    /**
     * 加载后的图片长边不超过这个像素数
     */
    private static final int MAX_SIZE = 2048;

    /**
     * 按 uri 加载图片，长边超过 MAX_SIZE 时按 2 的倍数缩小
     * @param context 上下文句柄
     * @param uri 图片 uri（file 或 content）
     * @return 图片，读不到时为 null
     */
    public static Bitmap ImageSizeCompress(Context context, Uri uri) {
        try {
            // 先只读尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // 例如 5000*3000 的图缩小 4 倍为 1250*750
            int sampleSize = 1;
            while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            input = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片文件转 Base64（不换行）
     * @param path 图片路径
     * @return Base64 字符串，读取失败时为空字符串
     */
    public static String imageToBase64(String path) {
        try {
            File file = new File(path);
            byte[] data = new byte[(int) file.length()];
            FileInputStream inputStream = new FileInputStream(file);
            int offset = 0;
            int len;
            while (offset < data.length && (len = inputStream.read(data, offset, data.length - offset)) > 0) {
                offset += len;
            }
            inputStream.close();
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
