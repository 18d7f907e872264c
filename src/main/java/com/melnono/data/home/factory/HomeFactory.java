/*
 * Picks which HomeInteractor serves home-screen requests for a URL. It returns a HomeDiaskSource
 * when the shared ObjectCache already holds that URL and the chosen branch allows it, and a
 * HomeSource otherwise. Both receive the same cache instance kept by the factory.
 */
package com.melnono.data.home.factory;

import android.content.Context;

import com.melnono.common.sys.SystemUtil;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.cache.ObjectCacheImpl;
import com.melnono.data.home.HomeDiaskSource;
import com.melnono.data.home.HomeSource;
import com.melnono.data.home.interactor.HomeInteractor;

/**
 * Factory for all home data source operation
 */
public class HomeFactory {

    private ObjectCache objectCache;
    private Context context;

    public HomeFactory(Context context){
        this(context,new ObjectCacheImpl(context));
    }
    /**
     * Throws IllegalArgumentException if either the context or the cache is null, so later calls
     * can use both fields without checks.
     */
    public HomeFactory(Context context, ObjectCacheImpl objectCache){
        if (context == null || objectCache == null) {
            throw new IllegalArgumentException("Constructor parameters cannot be null!!!");
        }

        this.context = context;
        this.objectCache = objectCache;
    }

    public HomeInteractor createHomeData(String url) {
        return createHomeData(url, false);
    }

    /**
     * With isCache true, the cached source is used only when the network is unavailable and the
     * URL is cached. With isCache false, a cached URL is used whatever the network state. Any path
     * that leaves course null falls through to HomeSource.
     */
    public HomeInteractor createHomeData(String url, boolean isCache) {
        HomeInteractor course = null;
        if (isCache) {
            // 无网络且有缓存时从缓存取数据
            if (SystemUtil.isNetworkAvailable(context)) {
            } else if (objectCache.isCached(url)) {
                course = new HomeDiaskSource(objectCache);
            }
        } else {
            if (objectCache.isCached(url)) {
                course = new HomeDiaskSource(objectCache);
            }
        }

        return course == null ? createHomeStore() : course;
    }

    private HomeInteractor createHomeStore() {
        return new HomeSource(objectCache);
    }

}
