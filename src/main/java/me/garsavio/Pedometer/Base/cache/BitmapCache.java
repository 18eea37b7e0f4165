/*
 * Serves as Volley's ImageLoader image cache with two tiers: an in-memory LRU map from URL to
 * Bitmap, and a DiskLruCache in the app cache directory keyed by the URL's hash code. Reads check
 * memory first and fall back to disk, copying any disk hit into memory, while writes go to both
 * tiers. Both public entry points lock on the class object, so every instance shares one lock. The
 * constructor builds the memory cache first and then opens the disk cache.
 */
package me.garsavio.Pedometer.Base.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;

    public BitmapCache(Context context) {
        initMemoryCache();
        initDiskCache(context);
    }

    private void initMemoryCache() {
        // The budget is one fifth of the heap limit, capped at 4 MiB (4194304 bytes); a 64 MiB
        // heap gives 13421772, so the cap applies, while a 16 MiB heap gives 3355443 and stays
        // below it.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 5);
        int cacheSize = maxMemory <= 4 * 1024 * 1024 ? maxMemory : (4 * 1024 * 1024);

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each entry in bytes, so the LRU limit above is a byte budget; a 100x100
                // ARGB_8888 bitmap has 400 row bytes and counts as 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private void initDiskCache(Context context) {
        try {
            File cacheDir = context.getCacheDir().getAbsoluteFile();

            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    throw new IOException("make cache directory failed");
                }
            }

            // On any IOException, including the failed mkdirs above, the trace is printed and
            // diskCache is left unset.
            diskCache = DiskLruCache.open(cacheDir, BitmapCache.getAppVersion(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the package versionCode, or 0 if the package manager cannot find this app's own
     * package name; the result is passed to DiskLruCache.open.
     */
    private static int getAppVersion(Context context) {
        int version = 0;
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }

        return version;
    }

    private Bitmap getBitmapFromMemory(final String url) {
        return memoryCache.get(url);
    }

    private Bitmap getBitmapFromDisk(final String url) {
        Bitmap result = null;
        FileDescriptor snapShotDescriptor = null;
        FileInputStream snapShotIn = null;

        try {
            // Disk keys are the decimal form of String.hashCode, so a URL whose hash is negative
            // yields a key starting with a minus sign; the write paths derive keys the same way.
            String key = String.valueOf(url.hashCode());
            DiskLruCache.Snapshot snapShot = diskCache.get(key);

            // A null snapshot means there is no disk entry, and the method returns null.
            if (snapShot != null) {
                snapShotIn = (FileInputStream)snapShot.getInputStream();
                snapShotDescriptor = snapShotIn.getFD();
                result = NBSBitmapFactoryInstrumentation.decodeStream(snapShotIn);
            }

            if (result != null) {
                // Promotes the disk hit into memory so the next lookup for this URL skips the
                // disk.
                putBitmapToMemory(url, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // The stream is closed in finally whether decoding succeeded or threw.
            if (snapShotIn != null) {
                try {
                    snapShotIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void putBitmapToMemory(final String url, final Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    private void putBitmapToDisk(final String url, final Bitmap bitmap) {
        try {
            String key = String.valueOf(url.hashCode());
            DiskLruCache.Editor edit = diskCache.edit(key);

            if (edit != null) {
                // Quality is 1 MiB divided by the bitmap's byte size, capped at 100; the
                // 40000-byte example gives 1048576 / 40000 = 26.
                int quality = 1024 * 1024 / (bitmap.getRowBytes() * bitmap.getHeight());
                quality = quality <= 100 ? quality : 100;
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, edit.newOutputStream(0));
                edit.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Bitmap getBitmap(String url) {
        // Locks on BitmapCache.class rather than this, so lookups and stores on all instances are
        // serialized against one another.
        synchronized (BitmapCache.class) {
            Bitmap bitmap = getBitmapFromMemory(url);

            if (bitmap == null) {
                bitmap = getBitmapFromDisk(url);
            }

            return bitmap;
        }
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        synchronized (BitmapCache.class) {
            // Memory is updated before the disk write, so a failed disk write still leaves the
            // bitmap in memory.
            putBitmapToMemory(url, bitmap);

            try {
                String key = String.valueOf(url.hashCode());
                DiskLruCache.Editor edit = diskCache.edit(key);

                // A null editor skips the disk write without an error.
                if (edit != null) {
                    int quality = 1024 * 1024 / (bitmap.getRowBytes() * bitmap.getHeight());
                    quality = quality <= 100 ? quality : 100;
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, edit.newOutputStream(0));
                    edit.commit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
