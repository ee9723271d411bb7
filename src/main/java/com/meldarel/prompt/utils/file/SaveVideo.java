/*
 * Puts local video files into the device's media store so they appear in the gallery, and
 * downloads a video from a URL into a local file. The two save methods insert a MediaStore video
 * row, then either copy the file's bytes into that row or leave the row pointing at the file path.
 * saveVideoToSystemAlbum builds its row with getVideoContentValues and copies through copyFile.
 * All methods are static and share no state, and failures are printed or logged rather than
 * thrown.
 */
package com.meldarel.prompt.utils.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SaveVideo {

    /**
     * Inserts a MediaStore video row for videoFile, then copies the file's bytes into that row. On
     * Q and later the row goes under Movies/MeldaRelPrompt; before Q it points at the file path through
     * DATA.
     */
    public static void videoSaveToNotifyGalleryToRefreshWhenVersionGreaterQ(Context context, File videoFile){
        // 添加到媒体数据库
        ContentValues values = new ContentValues();
        Uri insertings;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/MeldaRelPrompt");
            values.put(MediaStore.MediaColumns.TITLE, videoFile.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            insertings = context.getContentResolver().insert(external, values);
        } else {
            values.put(MediaStore.MediaColumns.TITLE, videoFile.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
            insertings = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        // Any failure while opening or copying is printed, and the method returns without the
        // pending update below.
        try {
            // 复制视频文件到媒体库条目
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(insertings, "w");
            // The stream writes straight to the descriptor opened in write mode on the new row, so
            // the copied bytes become that row's content.
            FileOutputStream out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            FileInputStream inputStream = new FileInputStream(videoFile);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read reports the end of the file.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
            parcelFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // values is cleared first, so this update only sets IS_PENDING back to 0 and leaves
            // the other columns as inserted.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(insertings, values, null, null);
        }
    }

    /**
     * 保存视频到相册
     *
     * @param filePath 视频路径
     * @param context 上下文句柄
     * @return true保存成功 false 保存失败
     */
    public static boolean saveVideoToSystemAlbum(final String filePath,
                                                  Context context) {
        try {
            // 首先➕ 将文件保存，然后通知相册更新
            ContentResolver localContentResolver = context.getContentResolver();
            // The row takes DATA and SIZE from the file itself. For a missing file, File.length()
            // gives 0.
            ContentValues localContentValues = getVideoContentValues(new File(filePath), System.currentTimeMillis());
            Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);

            // Bytes are copied into the row only when both the device and the app's target SDK are
            // Q or later; otherwise the row relies on the DATA path alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                    try {
                        // copyFile closes the stream it is given once a copy succeeds. A false
                        // result makes this method return false before the broadcast.
                        if (!copyFile(filePath, context.getContentResolver().openOutputStream(localUri))) {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 生成插入系统图库所需的视频字段
     * @param file 视频文件
     * @param currentTime 拍摄、修改和添加时间
     * @return 视频的媒体库字段
     */
    public static ContentValues getVideoContentValues(File file, long currentTime){
        ContentValues valuesImages = new ContentValues();
        valuesImages.put(MediaStore.Video.Media.TITLE, file.getName());    // 标题
        valuesImages.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());   // 文件名
        valuesImages.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN keeps milliseconds while DATE_MODIFIED and DATE_ADDED take whole seconds. For
        // example, a currentTime of 5,250 stores 5,250, 5 and 5.
        valuesImages.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);    // 时间
        valuesImages.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000);  // 修改时间
        valuesImages.put(MediaStore.Video.Media.DATE_ADDED, currentTime / 1000);   // 添加时间
        valuesImages.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());    // 文件绝对路径
        // The size is read when the values are built, so later changes to the file are not
        // reflected.
        valuesImages.put(MediaStore.Video.Media.SIZE, file.length());
        return valuesImages;
    }

    /**
     * 复制单个文件
     * @param oldPath$Name String 原文件路径+文件名
     * @param outputStream 写入目标的输出流，复制完成后关闭
     * @return <code>true</code> if and only if the file was copied;
     *          <code>false</code> otherwise
     */
    public static boolean copyFile(String oldPath$Name, OutputStream outputStream) {
        Log.d("copyFile", "oldPath = " + oldPath$Name);
        try {
            File oldFile = new File(oldPath$Name);
            // A missing source returns false at once, before any byte is written to outputStream.
            if (!oldFile.exists()) {
                Log.w("copyFile", String.format("文件(%s)不存在。", oldPath$Name));
                return false;
            }

            // 读取文件的字节流
            FileInputStream fileInputStream = new FileInputStream(oldPath$Name);

            byte[] buffer = new byte[1444];// 创建一个字节数组存
            int byteRead = 0;
            int totalByteRead = 0;
            // Reads up to 1444 bytes at a time until read returns -1, keeping a running byte
            // count.
            while ((byteRead = fileInputStream.read(buffer)) != -1) {
                totalByteRead += byteRead;
                // Prints the running total after each chunk; a 3,000-byte file prints 1444, 2888
                // and 3000.
                System.out.println(totalByteRead);
                outputStream.write(buffer, 0, byteRead);
            }

            fileInputStream.close();// 关闭输入输出流
            // On a full copy outputStream is closed here, so callers must not reuse it after a
            // true result.
            outputStream.close();

            return true;
        } catch (Exception e) {
            Log.e("copyFile", "复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads urlStr into pathname and returns true only after the whole response body has been
     * written.
     */
    public static boolean videoDownload(String urlStr, String pathname) {
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            InputStream inputStream = conn.getInputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            // The file is opened only after the connection's input stream is obtained, so a
            // failure to connect leaves pathname untouched. Opening with only a path truncates an
            // existing file, so a download replaces whatever was there.
            OutputStream outputStream = new FileOutputStream(pathname);
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }

            Log.e("videoDownload", "download-finish");

            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("videoDownload", "e.getMessage() --- " + e.getMessage());
        }

        return false;
    }
}
