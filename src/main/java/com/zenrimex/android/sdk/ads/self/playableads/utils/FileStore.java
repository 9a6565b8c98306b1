/*
 * Keeps the SDK's files in one fixed folder below a base directory, hands out its cache subfolder,
 * creating it on demand, and removes cache entries older than a day on a background thread. A
 * single instance is shared, and the base directory is fixed by the first getInstance call.
 */
package com.zenrimex.android.sdk.ads.self.playableads.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenrimex.android.sdk.ads.utils.BackgroundExecutor;

import java.io.File;

public final class FileStore {
    private static FileStore instance;
    private String rootDir;

    /**
     * The argument matters only on the first call; later calls return the existing instance
     * whatever they pass. An empty or null dir falls back to the external storage root.
     */
    public static FileStore getInstance(String dir) {
        if (instance == null) {
            if (TextUtils.isEmpty(dir)) {
                dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            instance = new FileStore(dir);
        }

        return instance;
    }

    private FileStore(String dir) {
        rootDir = dir + File.separator + "GALROVELAds";
    }

    public String getCacheDir() {
        String cacheDir = rootDir + File.separator + "cache";
        // Returns null when the folder neither exists nor can be created, which callers such as
        // cleanExpired treat as nothing to do.
        return !ensureDir(cacheDir) ? null : cacheDir;
    }

    public void cleanExpired() {
        if (getCacheDir() == null) {
            return;
        }

        File dir = new File(getCacheDir());
        if (!dir.exists()) {
            return;
        }

        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File temp = children[i];
            // Age is measured from the last modification time; 24 * 3600 * 1000 is 86,400,000 ms,
            // one day, so an entry touched 25 hours ago is deleted and one touched 23 hours ago is
            // kept.
            if (System.currentTimeMillis() - temp.lastModified() > 24 * 3600 * 1000) {
                deleteAsync(children[i].getPath());
            }
        }
    }

    private boolean ensureDir(String dirPath) {
        File file = new File(dirPath);
        return file.exists() || file.mkdirs();
    }

    private void deleteAsync(final String path) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteRecursive(path);
                } catch (Exception e) {
                    Log.e("FileStore", "delete file failed: ", e);
                }
            }
        });
    }

    /**
     * Deletes depth first, children before their folder, because File.delete cannot remove a
     * non-empty directory; delete results are not checked.
     */
    private void deleteRecursive(String path) {
        File root = new File(path);
        if (!root.exists()) {
            return;
        }

        if (!root.isDirectory()) {
            root.delete();
            return;
        }

        File[] children = root.listFiles();
        for (File child : children) {
            deleteRecursive(child.getPath());
        }
        root.delete();
    }
}
