/*
 * Deletes the contents of the app's internal cache, external cache and files directories, and
 * formats a byte count as a readable size. Each clean method passes its directory to
 * deleteFilesByDirectory, which empties subfolders before deleting them and keeps the top
 * directory itself. getFormatSize divides by 1024 per unit and uses the first unit whose value is
 * under 1024.
 */
package com.zalritor.xiaogu.common.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理与大小格式化
 */
public class DataCleanManager {

    /**
     * 清除内部缓存目录（/data/data/包名/cache）
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存目录（/mnt/sdcard/android/data/包名/cache）
     */
    public static void cleanExternalCache(Context context) {
        // The external cache is touched only when storage is mounted; a null directory is skipped
        // by the check in deleteFilesByDirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 清除 /data/data/包名/files 下的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isDirectory()) {
                    // The folder is emptied first because File.delete fails on a directory that
                    // still has entries.
                    deleteFilesByDirectory(item);
                }
                // Failed deletes are ignored.
                item.delete();
            }
        }
    }

    /**
     * 格式化大小，如 "0.0Byte"、"1.25KB"、"3.4MB"
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1 KB the raw double is printed, e.g. 512 gives "512.0Byte".
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // E.g. 1536 gives 1.5 KB, formatted as "1.50KB".
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraBytes) + "TB";
    }

    private static String format(double value) {
        // Going through Double.toString rounds the printed decimal, half up to two places, e.g.
        // 1.005 becomes "1.01".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
