/*
 * Checks that `CommonFactory.createData` picks the network source while online and a disk source
 * when offline with a cached answer. The offline source must serve the answer cached under the
 * key, not the server's current one. Each source's version check is run through `check`, which
 * blocks until the reactive call answers.
 */
package com.melnono.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.AppTest;
import com.melnono.data.common.CommonDiaskSource;
import com.melnono.data.common.CommonSource;
import com.melnono.data.common.factory.CommonFactory;
import com.melnono.data.common.interactor.CommonInteractor;
import com.melnono.data.common.model.UpdateBean;
import com.melnono.data.common.url.CommonUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp.rx.JsonResponse;

/** Without network, a response cached under its key comes from ObjectCacheImpl through the factory. */
public class OfflineCacheTest extends AppTest {

    /**
     * Subscribes and waits until an answer arrives. Errors are only printed, so a failing call
     * ends in the wait timing out.
     */
    private static UpdateBean check(CommonInteractor source, HashMap<String, String> params) {
        AtomicReference<JsonResponse<UpdateBean>> answer = new AtomicReference<>();
        // The subscription delivers the response into the `AtomicReference` that `waitUntil`
        // polls.
        source.goToVersionUpdate(params).subscribe(answer::set, Throwable::printStackTrace);
        waitUntil(() -> answer.get() != null);
        return answer.get().getData();
    }

    @Test
    public void offlineTheCachedResponseIsServed() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        // The cache key is the URL followed by the JSON of the parameters, which here is an empty
        // map.
        String key = CommonUrl.CHECK_VERSION + JSON.toJSONString(params);
        // The server answers with an upgrade first.
        server.data().object("app_version").put("is_upgrade", true);

        // online: the server answers, and the answer is kept under the key
        CommonInteractor online = new CommonFactory(context).createData(key, true);
        // Online, the factory returns the network source.
        assertTrue(online instanceof CommonSource);
        assertTrue(check(online, params).isIs_upgrade());

        // The server's answer is flipped, so an offline result of true can only come from the
        // cache.
        server.data().object("app_version").put("is_upgrade", false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the factory treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // offline: the kept answer, not the server's changed one
        CommonInteractor offline = new CommonFactory(context).createData(key, true);
        // Offline with a cached answer under this key, the factory returns the disk source.
        assertTrue(offline instanceof CommonDiaskSource);
        // True is the cached answer, not the server's current false.
        assertTrue(check(offline, params).isIs_upgrade());

        // a key never answered goes to the network even offline
        assertFalse(new CommonFactory(context).createData(key + "x", true) instanceof CommonDiaskSource);
    }
}
