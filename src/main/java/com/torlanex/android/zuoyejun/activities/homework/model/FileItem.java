/*
 * A file reference by path with an optional extension and position. Each constructor sets only the
 * fields it takes and leaves the rest null.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

public class FileItem {
    public String path;
    public String ext;
    public String position;

    public FileItem(String path) {
        this.path = path;
    }

    public FileItem(String path, String ext) {
        this.path = path;
        this.ext = ext;
    }

    public FileItem(String path, String ext, String position) {
        this.path = path;
        this.ext = ext;
        this.position = position;
    }
}
