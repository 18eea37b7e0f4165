package me.garsavio.base.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * Plain file helpers over the app's own files. Paths are absolute.
 */
public class FileUtility {

    /**
     * The whole file as UTF-8 text; null when it is absent or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try {
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean moveFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean writeToFile(File file, String content) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A file of that name among the app's private files.
     */
    public static File getFile(String name) {
        return new File(GarsavioApp.getAppContext().getFilesDir(), name);
    }

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmapToFile(bitmap);
    }

    /**
     * Writes the bitmap as a PNG into the app's external cache (where other apps and the uploader can read
     * it) and returns its path; null if it could not be written.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        File file = new File(GarsavioApp.getAppContext().getExternalCacheDir(), "image_" + System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
