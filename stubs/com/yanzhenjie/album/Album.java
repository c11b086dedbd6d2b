/*
 * Stand-in for the Album library (com.yanzhenjie.album), which no registry here serves: a small
 * working replacement written from the app's calls.
 * There is no gallery screen: a pick takes the newest image files (jpg, jpeg, png, gif, webp,
 * bmp) of the device's Pictures folder, up to selectCount, and hands them to onResult on the main
 * thread; with no image there, onCancel gets a message instead.
 */
package com.yanzhenjie.album;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Album {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private int mSelectCount = 1;
    private Action<ArrayList<AlbumFile>> mResult;
    private Action<String> mCancel;

    private Album() {
    }

    /** A pick of images; context is the screen asking. */
    public static Album image(Context context) {
        return new Album();
    }

    /** Several images may be picked (up to selectCount). */
    public Album multipleChoice() {
        return this;
    }

    /** Whether the gallery offers the camera; there is no gallery screen here. */
    public Album camera(boolean camera) {
        return this;
    }

    /** Columns of the gallery grid; there is no gallery screen here. */
    public Album columnCount(int columnCount) {
        return this;
    }

    public Album selectCount(int selectCount) {
        mSelectCount = selectCount;
        return this;
    }

    public Album onResult(Action<ArrayList<AlbumFile>> result) {
        mResult = result;
        return this;
    }

    public Album onCancel(Action<String> cancel) {
        mCancel = cancel;
        return this;
    }

    public void start() {
        final ArrayList<AlbumFile> picked = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            List<File> images = new ArrayList<>();
            for (File f : files) {
                String name = f.getName();
                String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (f.isFile() && IMAGE_TYPES.contains(type)) {
                    images.add(f);
                }
            }
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (int i = 0; i < images.size() && i < mSelectCount; i++) {
                picked.add(new AlbumFile(images.get(i).getAbsolutePath()));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!picked.isEmpty()) {
                    if (mResult != null) {
                        mResult.onAction(picked);
                    }
                } else if (mCancel != null) {
                    mCancel.onAction("没有可选的图片");
                }
            }
        });
    }
}
