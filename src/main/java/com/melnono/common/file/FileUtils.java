package com.melnono.common.file;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * @return bytes used by the file, or by everything below the folder; 0 when it does not exist
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
