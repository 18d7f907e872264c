package com.melnono.data.user.factory;

import android.content.Context;

import com.melnono.common.sys.SystemUtil;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.cache.ObjectCacheImpl;
import com.melnono.data.user.UserDiaskSource;
import com.melnono.data.user.UserSource;
import com.melnono.data.user.interactor.UserInteractor;

/**
 * Chooses which UserInteractor serves a request: UserDiaskSource when the cache rule below allows
 * it, otherwise the network-backed UserSource. Both share this factory's one ObjectCache.
 */
public class UserFactory {

    private Context context;
    private ObjectCache objectCache;

    public UserFactory(Context context) {
        this(context, new ObjectCacheImpl(context));
    }

    /**
     * Both arguments are required: the context for the network check, the cache for every source.
     */
    public UserFactory(Context context, ObjectCacheImpl objectCache) {
        if (context == null || objectCache == null) {
            throw new IllegalArgumentException("Constructor parameters cannot be null!!!");
        }
        this.context = context;
        this.objectCache = objectCache;
    }

    /**
     * With isNeedOffline true, the disk source is used only when the device is offline and the key
     * is cached. With it false, any cached key is read from disk. Otherwise the network source
     * serves the request, so the result is never null.
     */
    public UserInteractor createUserData(String key, boolean isNeedOffline) {
        UserInteractor userInteractor = null;
        if (isNeedOffline) {
            if (!SystemUtil.isNetworkAvailable(context) && objectCache.isCached(key)) {
                userInteractor = new UserDiaskSource(objectCache);
            }
        } else {
            if (objectCache.isCached(key)) {
                userInteractor = new UserDiaskSource(objectCache);
            }
        }
        if (userInteractor == null) {
            userInteractor = createStore();
        }
        return userInteractor;
    }

    private UserInteractor createStore() {
        return new UserSource(objectCache);
    }
}
