package me.garsavio.Assistant.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * Downloads the assistant's audio files into the app's cache and reads their length.
 */
public class AssistantAudioLoader {
    private static AssistantAudioLoader instance;
    private static MediaPlayer durationPlayer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloaded();
    }

    public static synchronized AssistantAudioLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssistantAudioLoader();
        }
        return instance;
    }

    /**
     * The cache file of a remote audio name: its last path segment under cache/assistant_audio.
     */
    public static String getLocalPath(String fileName) {
        File dir = new File(GarsavioApp.getInstance().getCacheDir(), "assistant_audio");
        return new File(dir, fileName.substring(fileName.lastIndexOf('/') + 1)).getPath();
    }

    /**
     * Length of a local audio file in whole seconds, -1 when it cannot be read.
     */
    public static int getDuration(String localPath) {
        try {
            release();
            durationPlayer = new MediaPlayer();
            durationPlayer.setDataSource(localPath);
            durationPlayer.prepare();
            return durationPlayer.getDuration() / 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void release() {
        if (durationPlayer != null) {
            durationPlayer.release();
            durationPlayer = null;
        }
    }

    /**
     * Fetches url into localPath on a worker thread (a file already there is kept), then tells the
     * listener on the main thread; a failed download leaves no file.
     */
    public void download(final String url, final String localPath, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                if (!file.exists()) {
                    File part = new File(localPath + ".part");
                    HttpURLConnection conn = null;
                    try {
                        file.getParentFile().mkdirs();
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        part.renameTo(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        part.delete();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloaded();
                    }
                });
            }
        }, "assistant-audio").start();
    }
}
