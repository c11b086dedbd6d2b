/*
 * Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry here serves: a file
 * part of a multipart request.
 */
package com.yanzhenjie.nohttp;

import java.io.File;

public class FileBinary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
