/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. Sizes are summed by walking each tree recursively and then
 * formatted as short text. Clearing deletes everything inside each cache directory but keeps the
 * directories themselves.
 */
package com.rentania.jack.Service;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 清空内部和外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        // The external cache is touched only while shared storage reports MEDIA_MOUNTED;
        // deleteContent still copes with a null external directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContent(context.getExternalCacheDir());
        }
    }

    /**
     * 缓存大小, 如 0K, 12.30KB, 1.50MB
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Children are emptied before they are deleted, because File.delete cannot remove a non-empty
     * directory; a null or unreadable dir, where listFiles returns null, is skipped.
     */
    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContent(f);
            }
            f.delete();
        }
    }

    /**
     * A null or missing path counts as 0 bytes, a plain file counts its length, and an unreadable
     * directory adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * For example, 500 bytes is 0.49 KB and so prints "0K", while 1,572,864 bytes is 1536 KB, then
     * 1.5 MB, printed "1.50MB"; Locale.US keeps the decimal point a dot.
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
