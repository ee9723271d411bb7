package com.meldarel.prompt.utils.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.meldarel.prompt.utils.file.SaveVideo;

import java.io.File;

/**
 * 保存图片到相册（SaveVideo 的图片版）
 */
public class SavePic {

    /**
     * 把一张 jpg 图片加入系统相册。Q 及以上在 Pictures/MeldaRelPrompt 下新建条目并复制图片内容；
     * Q 以下条目通过 DATA 指向原文件
     *
     * @param context 上下文句柄
     * @param filePath 图片绝对路径
     * @return true保存成功 false 保存失败
     */
    public static boolean insertMediaPic(Context context, String filePath) {
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED 单位为秒
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MeldaRelPrompt");
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                // 复制图片文件到媒体库条目
                SaveVideo.copyFile(filePath, context.getContentResolver().openOutputStream(uri));
                // IS_PENDING 置 0 后其他应用才能看到
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
            } else {
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
