package me.garsavio.uploader.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.garsavio.base.GarsavioApp.NetworkConfig;

/**
 * Uploads a local file to the app's server (POST /upload/ with the file as the body) off the main
 * thread. The listener hears, on the main thread, the server's reply, the HTTP status and the
 * file's web address, or the status of a failure (-1 when the server could not be reached).
 */
public class CYFileUploader {

    public interface CYUploadListener {
        void onComplete(String response, int status, String url);

        void onFailed(int status);
    }

    public static void uploadFile(Context context, final CYUploadListener listener, final String path) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String server = NetworkConfig.getInstance().getServerUrl();
        new Thread(() -> {
            int status = -1;
            try {
                File file = new File(path);
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/upload/?name="
                        + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                status = conn.getResponseCode();
                if (status / 100 == 2) {
                    final String response = read(conn.getInputStream());
                    final String url = new JSONObject(response).getString("url");
                    final int code = status;
                    main.post(() -> listener.onComplete(response, code, url));
                    return;
                }
            } catch (Exception e) {
                // It is reported below as a failure with the status reached.
            }
            final int failed = status;
            main.post(() -> listener.onFailed(failed));
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
