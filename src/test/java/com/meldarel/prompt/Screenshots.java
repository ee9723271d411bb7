package com.meldarel.prompt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PNG of a window (an activity's or a dialog's decor view) under target/screens/; needs
 * Robolectric's NATIVE graphics mode.
 */
public final class Screenshots {
    public static final File DIR = new File("target/screens");

    private Screenshots() {
    }

    public static File save(View root, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screenshot] " + file.getAbsolutePath());
        return file;
    }
}
