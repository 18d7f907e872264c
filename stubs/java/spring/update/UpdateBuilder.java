/** Stand-in for spring.update.UpdateBuilder (renamed UpdatePlugin-style library, not served): runs the update flow of UpdateConfig: check by HTTP, dialogs, apk download, install. */
package spring.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import spring.update.callback.UpdateCheckCB;
import spring.update.callback.UpdateDownloadCB;
import spring.update.creator.DialogCreator;
import spring.update.creator.DownloadCreator;
import spring.update.creator.InstallCreator;
import spring.update.model.CheckEntity;
import spring.update.model.HttpMethod;
import spring.update.model.Update;
import spring.update.util.SafeDialogOper;
import spring.update.util.UpdatePreference;

public class UpdateBuilder {

    private static final long PROGRESS_INTERVAL = 200;
    private static OkHttpClient client;

    private final UpdateConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    /** A flow that uses the global UpdateConfig. */
    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Sends the check request; the answer goes to the parser, then to UpdateCheckCB and the dialogs. */
    public void check(Activity activity) {
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        UpdatePreference.init(appContext);
        Request request;
        try {
            request = checkRequest(config.getCheckEntity());
        } catch (RuntimeException e) {
            checkError(-1, e.getMessage());
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                checkError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        checkError(response.code(), "HTTP " + response.code());
                        return;
                    }
                    ResponseBody body = response.body();
                    final Update update = config.getJsonParser().parse(body == null ? "" : body.string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(update);
                        }
                    });
                } catch (Exception e) {
                    checkError(-1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request checkRequest(CheckEntity entity) {
        Map<String, String> params = entity.getParams();
        if (entity.getMethod() == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            return new Request.Builder().url(entity.getUrl()).post(form.build()).build();
        }
        HttpUrl parsed = HttpUrl.parse(entity.getUrl());
        if (parsed == null) throw new IllegalArgumentException("bad url: " + entity.getUrl());
        HttpUrl.Builder url = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url.build()).get().build();
    }

    private void checkError(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpdateCheckCB cb = config.getCheckCB();
                if (cb != null) cb.onCheckError(code, msg);
            }
        });
    }

    /** On the main thread, with the parsed answer. */
    private void onChecked(Update update) {
        UpdateCheckCB cb = config.getCheckCB();
        if (update == null || !update.isIs_upgrade()) {
            if (cb != null) cb.noUpdate();
            return;
        }
        if (!update.isForced()
                && UpdatePreference.getIgnoreVersions().contains(String.valueOf(update.getVersionName()))) {
            if (cb != null) cb.onCheckIgnore(update);
            return;
        }
        if (cb != null) cb.hasUpdate(update);
        Activity activity = activityRef.get();
        DialogCreator creator = config.getUpdateDialogCreator();
        if (creator != null && config.getStrategy().isShowUpdateDialog(update)) {
            if (activity == null || activity.isFinishing()) return;
            creator.setBuilder(this);
            SafeDialogOper.safeShowDialog(creator.create(update, activity));
        } else {
            startDownload(update, activity);
        }
    }

    /** Downloads the update's apk (called by the update dialog). */
    public void startDownload(final Update update, Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            if (appContext == null) appContext = activity.getApplicationContext();
        }
        DownloadCreator creator = config.getDownloadDialogCreator();
        final UpdateDownloadCB dialogCB = creator != null && config.getStrategy().isShowDownloadDialog()
                ? creator.create(update, activity) : null;
        final UpdateDownloadCB cb = config.getDownloadCB();

        File dir = appContext.getExternalCacheDir();
        if (dir == null) dir = appContext.getCacheDir();
        final File file = new File(dir, "update_" + String.valueOf(update.getVersionName()).replaceAll("[^0-9A-Za-z._-]", "_") + ".apk");

        Request request;
        try {
            request = new Request.Builder().url(update.getUpdateUrl()).get().build();
        } catch (RuntimeException e) {
            downloadError(dialogCB, cb, -1, e.getMessage());
            return;
        }
        if (dialogCB != null) dialogCB.onUpdateStart();
        if (cb != null) cb.onUpdateStart();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadError(dialogCB, cb, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        downloadError(dialogCB, cb, response.code(), "HTTP " + response.code());
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) throw new IOException("empty response body");
                    final long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long last = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            long now = System.currentTimeMillis();
                            if (now - last >= PROGRESS_INTERVAL) {
                                last = now;
                                postProgress(dialogCB, cb, current, total);
                            }
                        }
                        postProgress(dialogCB, cb, current, total);
                    } finally {
                        out.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogCB != null) dialogCB.onUpdateComplete(file);
                            if (cb != null) cb.onUpdateComplete(file);
                            afterDownload(update, file);
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    downloadError(dialogCB, cb, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postProgress(final UpdateDownloadCB dialogCB, final UpdateDownloadCB cb,
                              final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialogCB != null) dialogCB.onUpdateProgress(current, total);
                if (cb != null) cb.onUpdateProgress(current, total);
            }
        });
    }

    private void downloadError(final UpdateDownloadCB dialogCB, final UpdateDownloadCB cb,
                               final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialogCB != null) dialogCB.onUpdateError(code, msg);
                if (cb != null) cb.onUpdateError(code, msg);
            }
        });
    }

    private void afterDownload(Update update, File file) {
        InstallCreator creator = config.getInstallDialogCreator();
        Activity activity = activityRef.get();
        if (config.getStrategy().isAutoInstall() || creator == null) {
            install(file);
            return;
        }
        if (activity == null || activity.isFinishing()) return;
        creator.setBuilder(this);
        Dialog dialog = creator.create(update, file, activity);
        SafeDialogOper.safeShowDialog(dialog);
    }

    /** Opens the system installer on the apk (called by the install dialog). */
    public void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            // file:// uris may not leave the app from N on: use the app's FileProvider if it declares one
            String authority = appContext.getPackageName() + ".fileprovider";
            ProviderInfo provider = appContext.getPackageManager().resolveContentProvider(authority, 0);
            if (provider != null) {
                uri = FileProvider.getUriForFile(appContext, authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            appContext.startActivity(intent);
        } catch (RuntimeException e) {
            UpdateDownloadCB cb = config.getDownloadCB();
            if (cb != null) cb.onUpdateError(-1, "cannot open the installer: " + e.getMessage());
        }
    }

    /** The user ignores this version (called by the update dialog). */
    public void userIgnore(Update update) {
        UpdatePreference.saveIgnoreVersion(update.getVersionName());
        UpdateCheckCB cb = config.getCheckCB();
        if (cb != null) cb.onCheckIgnore(update);
    }

    /** The user declined (called by the dialogs). */
    public void userCancel() {
        UpdateCheckCB cb = config.getCheckCB();
        if (cb != null) cb.onUserCancel();
    }
}
