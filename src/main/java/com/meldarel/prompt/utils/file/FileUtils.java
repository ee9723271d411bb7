package com.meldarel.prompt.utils.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用的文件目录与文件读写
 */
public class FileUtils {

    /**
     * The app's folder sub (e.g. "/MeldaRelPrompt-Cache/") under its external files dir, or under
     * its internal files dir when no external storage is mounted. The folder is created if
     * missing, and the path ends in "/" so a file name can be appended directly.
     */
    public static String getDirPath(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String path = base.getAbsolutePath();
        if (!sub.startsWith("/")) {
            path += "/";
        }
        path += sub;
        if (!path.endsWith("/")) {
            path += "/";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * The text of a UTF-8 file, lines joined with '\n'; "" when it cannot be read.
     */
    public static String readTxtFile(String path) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (!first) {
                    text.append("\n");
                }
                text.append(line);
                first = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }

    /**
     * Copies src to dst, creating dst's folder if needed and replacing an existing dst. Returns
     * whether the copy was made.
     */
    public static boolean copyFile(String src, String dst) {
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes everything inside the folder at path; the folder itself too when deleteSelf is
     * true. A plain file at path is deleted.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getAbsolutePath(), true);
            }
        }
        if (deleteSelf || dir.isFile()) {
            dir.delete();
        }
    }
}
