package com.melnono.data.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 磁盘缓存: each object is kept as fastjson text in its own file under the app's cache
 * directory (cache/object_cache). The key (an endpoint URL plus the JSON of the request params)
 * becomes the file name as its MD5 hex, so any key maps to a safe, fixed-length name.
 *
 * The Sources save whole responses (a JsonResponse); the DiaskSources read them back by naming
 * the wrapper class and the bean class, e.g. {@code get(key, JsonResponse.class,
 * CourseDetailsBean.class)} rebuilds a {@code JsonResponse<CourseDetailsBean>}. Reads are cold
 * Observables: the file is read and parsed on the thread that subscribes.
 */
public class ObjectCacheImpl implements ObjectCache<Object> {

    private static final String DIR_NAME = "object_cache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The envelope key that holds the payload (JsonResponse.getData()).
     */
    private static final String DATA_KEY = "data";

    private final File cacheDir;

    public ObjectCacheImpl(Context context) {
        this.cacheDir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
    }

    /**
     * Writes obj's JSON under path, replacing any earlier entry. The text goes to a temporary file
     * first and is then renamed over the entry, so a reader never sees a half-written file. A
     * failed write leaves the earlier entry (if any) in place.
     */
    @Override
    public void put(Object obj, String path) {
        byte[] bytes = JSON.toJSONString(obj).getBytes(UTF_8);
        File file = fileFor(path);
        File tmp = null;
        OutputStream out = null;
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs() && !cacheDir.isDirectory()) {
                return;
            }
            tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
            out = new FileOutputStream(tmp);
            out.write(bytes);
            out.close();
            out = null;
            if (tmp.renameTo(file)) {
                tmp = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    /**
     * Rebuilds the entry as objClass, without type arguments (a JsonResponse read this way holds
     * its data as fastjson's JSONObject/JSONArray).
     */
    @Override
    public Observable<Object> get(final String path, final Class<?> objClass) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return JSON.parseObject(read(path), objClass);
            }
        });
    }

    /**
     * Rebuilds the entry as {@code objClass<clazz>}, e.g. {@code JsonResponse<MyCoinBean>}. When
     * the saved data is a JSON array, it is rebuilt as {@code objClass<List<clazz>>} instead,
     * since several callers read list responses through this method.
     */
    @Override
    public Observable<Object> get(final String path, final Class<?> objClass,
                                  final Class<?> clazz) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String text = read(path);
                Object data = JSON.parseObject(text).get(DATA_KEY);
                Type arg = data instanceof List ? listOf(clazz) : clazz;
                return JSON.parseObject(text, parameterized(objClass, arg));
            }
        });
    }

    @Override
    public boolean isCached(String currentClass) {
        return fileFor(currentClass).isFile();
    }

    /**
     * Rebuilds the entry as a List of currentClass (the entry must be a JSON array).
     */
    @Override
    public Observable<Object> getList(final String parentClass, final Class<?> currentClass) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return JSON.parseArray(read(parentClass), currentClass);
            }
        });
    }

    /**
     * Rebuilds the entry as {@code currentClass<List<refsClass>>}, e.g.
     * {@code JsonResponse<List<AddressListBean>>}.
     */
    @Override
    public Observable<Object> getList(final String parentClass, final Class<?> currentClass,
                                      final Class<?> refsClass) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Type type = parameterized(currentClass, listOf(refsClass));
                return JSON.parseObject(read(parentClass), type);
            }
        });
    }

    private static Type listOf(Class<?> elementClass) {
        return new ParameterizedTypeImpl(new Type[]{elementClass}, null, List.class);
    }

    private static Type parameterized(Class<?> rawClass, Type arg) {
        return new ParameterizedTypeImpl(new Type[]{arg}, null, rawClass);
    }

    /**
     * Reads the whole entry as text. A missing entry throws, so the Observable reports an error.
     */
    private String read(String path) throws IOException {
        InputStream in = new FileInputStream(fileFor(path));
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    private File fileFor(String key) {
        return new File(cacheDir, md5Hex(key));
    }

    private static String md5Hex(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
