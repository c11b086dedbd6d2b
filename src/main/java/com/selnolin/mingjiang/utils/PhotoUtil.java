package com.selnolin.mingjiang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnolin.mingjiang.application.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked photos before upload.
 */
public class PhotoUtil {

    /**
     * JPEG-compresses the bitmap at quality, lowering the quality by 10 (to 10 at least) while the
     * result is over maxSize hundred KB, and returns the compressed image decoded again.
     */
    public static Bitmap qualityCompress(Bitmap bitmap, int quality, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSize * 100 * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Writes the bitmap as a JPEG to a new file in the app's cache; null if it cannot be written. */
    public static File saveBitmapFile(Bitmap bitmap) {
        try {
            File file = File.createTempFile("pic_", ".jpg", MyApp.getInstance().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            LogUtils.e("saveBitmapFile: " + e);
            return null;
        }
    }
}
