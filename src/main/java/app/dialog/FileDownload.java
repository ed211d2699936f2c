package app.dialog;

import android.net.Uri;

import app.actions.ProgressListener;
import app.db.HttpDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// One download: fetches url on a background thread into the folder path (or the file path when
// pathAsDirectory is false) and tells the listener its progress, at most progressTimes times and no more often
// than settings.timing.minIntervalMs ms, then its completion or error.
public final class FileDownload implements Runnable {
    public final String url;
    public String path;
    public boolean pathAsDirectory;
    public Object tag;
    public int progressTimes;
    public final Settings settings = new Settings();
    public ProgressListener listener;
    public boolean started;
    // URLs whose download is under way: a task made for one of them is already started.
    public static final Set<String> running = ConcurrentHashMap.newKeySet();

    public static final class Settings {
        public final Timing timing = new Timing();
    }

    public static final class Timing {
        public int minIntervalMs;
    }

    public FileDownload(String url) {
        this.url = url;
        started = running.contains(url);
    }

    public void start() {
        started = true;
        running.add(url);
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            HttpDataSource source = new HttpDataSource(url);
            source.connect();
            int code = source.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            String length = source.getHeaderValue("Content-Length");
            long total = length == null ? -1 : Long.parseLong(length);
            File file = pathAsDirectory ? new File(path, Uri.parse(url).getLastPathSegment()) : new File(path);
            File folder = file.getAbsoluteFile().getParentFile();
            folder.mkdirs();
            long soFar = 0;
            long last = 0;
            int reported = 0;
            try (InputStream in = source.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (reported < progressTimes && now - last >= settings.timing.minIntervalMs) {
                        listener.progress(soFar, total);
                        last = now;
                        reported++;
                    }
                }
            }
            source.closeInputStream();
            running.remove(url);
            listener.completed(file);
        } catch (Exception e) {
            running.remove(url);
            listener.error(e);
        }
    }
}
