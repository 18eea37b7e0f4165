package me.garsavio.Pedometer.Base.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Entries kept as files in one directory (a subfolder per app version, so an update starts afresh);
 * the least recently used are removed when the entries pass MAX_SIZE bytes. An edit is written to a
 * temporary file and takes the entry's place on commit.
 */
public final class DiskLruCache {
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private final File directory;

    private DiskLruCache(File directory) {
        this.directory = directory;
    }

    public static DiskLruCache open(File directory, int appVersion) throws IOException {
        File dir = new File(directory, "disk_lru_" + appVersion);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        return new DiskLruCache(dir);
    }

    /** Returns the entry, or null when there is none. */
    public synchronized Snapshot get(String key) throws IOException {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(file);
    }

    public synchronized Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles((dir, name) -> !name.endsWith(".tmp"));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; size > MAX_SIZE && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Snapshot {
        private final File file;

        private Snapshot(File file) {
            this.file = file;
        }

        /** Each call returns a new stream over the entry. */
        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }
    }

    public final class Editor {
        private final String key;
        private final File tmp;
        private OutputStream out;

        private Editor(String key) {
            this.key = key;
            this.tmp = new File(directory, key + ".tmp");
        }

        /** The index is the value's number; entries here hold one value. */
        public OutputStream newOutputStream(int index) throws IOException {
            out = new FileOutputStream(tmp);
            return out;
        }

        public void commit() throws IOException {
            out.close();
            File file = new File(directory, key);
            if (!tmp.renameTo(file)) {
                throw new IOException("can't commit " + key);
            }
            file.setLastModified(System.currentTimeMillis());
            trimToSize();
        }
    }
}
