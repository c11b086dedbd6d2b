/*
 * Stand-in for the Album library (com.yanzhenjie.album), which no registry here serves: a small
 * working replacement written from the app's calls.
 * One picked file.
 */
package com.yanzhenjie.album;

public class AlbumFile {

    private final String mPath;

    public AlbumFile(String path) {
        mPath = path;
    }

    /** Absolute path of the file. */
    public String getPath() {
        return mPath;
    }
}
