/*
 * Stores values on disk, one file per key in a named folder under the app's cache directory, and
 * reads them back. get hands out one shared instance per folder path, so all callers using the
 * same name go through the same object and its lock. Strings, ints and booleans are all written as
 * UTF-8 text by put and parsed back by the getAs methods, while Serializable values go through
 * Java object serialization. Every file access passes through the private fileOf, write and read,
 * and a failed or absent read yields null, or 0 or false in the typed getters.
 */
package com.melnono.common.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Small disk cache: one file per key in a folder under the app's cache directory. Values are
 * strings (numbers and booleans are kept as their text) or serialized objects.
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Keyed by the folder's absolute path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        this.mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // Lookup and insert happen under one lock, so two threads asking for the same name never
        // end up with two instances of one folder.
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    // ---------------- write ----------------

    public void put(String key, String value) {
        // A null value deletes the entry instead of writing, so a later getAsString returns null.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(UTF_8));
    }

    public void put(String key, int value) {
        // Stored as text, e.g. 42 becomes "42", which getAsInteger parses back.
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing the object stream flushes its buffered bytes into the array before they are
            // copied out.
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            // On a serialization failure nothing is written and any earlier value for the key
            // stays on disk.
            e.printStackTrace();
        }
    }

    // ---------------- read ----------------

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * @return the stored number, 0 when absent or not a number
     */
    public int getAsInteger(String key) {
        String value = getAsString(key);
        if (value == null) {
            return 0;
        }
        try {
            // trim allows surrounding whitespace; text such as "4.2" or "3000000000" (beyond int
            // range) throws and comes back as 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return true only when "true" is stored
     */
    public boolean getAsBoolean(String key) {
        // parseBoolean ignores case and returns false for null, so an absent key reads as false.
        return Boolean.parseBoolean(getAsString(key));
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs even when readObject throws; in is still null if the stream header could not be
            // read, which closeQuietly allows.
            closeQuietly(in);
        }
    }

    // ---------------- manage ----------------

    public synchronized boolean remove(String key) {
        // delete returns false when no file existed for the key.
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * @return bytes used by this cache's files
     */
    public synchronized long getCacheSize() {
        long size = 0;
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    // ---------------- files ----------------

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key, e.g. key "a" maps to file "97"; a null
        // key throws NullPointerException.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data) {
        // The folder is created on first write; if it cannot be created the value is dropped
        // without an error.
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the new value fully replaces the old
            // one.
            out = new FileOutputStream(fileOf(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The buffer is sized from the file length; if fewer bytes arrive, readFully throws
            // EOFException, which is caught and gives null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors from close are swallowed so cleanup never replaces the method's own
                // result or exception.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
