/** Stand-in for top.zibin.luban (library not served): scales an image down by inSampleSize and re-encodes it as JPEG into the app's cache folder. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final String CACHE_DIR = "luban_disk_cache";
    /** Longest side, in pixels, the sample size aims for. */
    private static final int TARGET_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreByKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Luban luban;

        Builder(Context context) {
            luban = new Luban(context);
        }

        public Builder load(String path) {
            luban.paths.add(path);
            return this;
        }

        public Builder load(File file) {
            luban.paths.add(file.getAbsolutePath());
            return this;
        }

        /** Files not larger than this many kB are returned as they are. */
        public Builder ignoreBy(int kb) {
            luban.ignoreByKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            luban.listener = listener;
            return this;
        }

        /** Compresses every loaded file on a worker thread; results reach the listener on the main thread. */
        public void launch() {
            luban.launch();
        }

        /** Compresses the given file on the calling thread and returns the result. */
        public File get(String path) throws IOException {
            return luban.compress(path);
        }
    }

    private void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final OnCompressListener l = listener;
        // Each path gets its own thread here, so files compress at the same time and may finish
        // out of order, while Luban runs them one by one on AsyncTask's serial executor; the path
        // list is also kept, so calling launch() again compresses the same files again, where
        // Luban empties it.
        for (final String path : new ArrayList<>(paths)) {
            if (l != null) {
                main.post(l::onStart);
            }
            new Thread(() -> {
                try {
                    final File result = compress(path);
                    if (l != null) {
                        main.post(() -> l.onSuccess(result));
                    }
                } catch (final Throwable e) {
                    if (l != null) {
                        main.post(() -> l.onError(e));
                    }
                }
            }, "luban").start();
        }
    }

    File compress(String path) throws IOException {
        if (path == null) {
            throw new IOException("no image path");
        }
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("image not found: " + path);
        }
        if (source.length() <= ignoreByKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a decodable image: " + path);
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + path);
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + path);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    /** Power of two that brings the longer side down to about TARGET_SIDE pixels. */
    private static int computeSampleSize(int width, int height) {
        // Luban's own sample size also weighs the aspect ratio; here the side is only halved while
        // half of it stays at least 1280, so a 4000 px side gives 2.
        int longSide = Math.max(width, height);
        int sample = 1;
        while (longSide / (sample * 2) >= TARGET_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
