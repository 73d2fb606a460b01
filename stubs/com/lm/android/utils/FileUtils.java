// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    /** Copies src to dst, making dst's folder when missing. */
    public static boolean copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        File dir = dst.getParentFile();
        if (dir != null) dir.mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The part of the path after the last separator. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
