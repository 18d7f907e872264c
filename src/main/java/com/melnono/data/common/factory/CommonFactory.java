/*
 * Decides per call whether common data comes from the disk cache or from the network. Both kinds
 * of source share one ObjectCache, so network results are stored where the disk reads look.
 */
package com.melnono.data.common.factory;

import android.content.Context;

import com.melnono.common.sys.SystemUtil;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.cache.ObjectCacheImpl;
import com.melnono.data.common.CommonDiaskSource;
import com.melnono.data.common.CommonSource;
import com.melnono.data.common.interactor.CommonInteractor;

/**
 * 创建公共相关数据的工厂
 */

public class CommonFactory {

    private Context context;
    private ObjectCache objectCache;

    public CommonFactory(Context context){
        this(context, new ObjectCacheImpl(context));
    }
    public  CommonFactory(Context context,ObjectCacheImpl cache){
        // Both arguments must be non-null: context is used for the network check, and cache backs
        // every source this factory creates.
        if(context==null||cache==null){
            throw new IllegalArgumentException("Constructor parameters cannot be null!!!");
        }
        this.context=context;
        this.objectCache=cache;
    }

    /**
     * 有缓存时读取磁盘数据，否则走网络
     */
    public CommonInteractor createData(String key) {
        return createData(key, false);
    }
    /**
     * 有缓存时读取磁盘数据，否则走网络
     *
     * @param isNeedOffline 是否在断网状态下加载磁盘数据
     */
    public CommonInteractor createData(String key,boolean isNeedOffline){
        // With isNeedOffline false, any cached key goes to disk, even when online. With it true,
        // disk is used only when the device is offline and the key is cached, so a cached key
        // while online still goes to the network.
        CommonInteractor commonSource = null;
        if(isNeedOffline){
            if(!SystemUtil.isNetworkAvailable(context) && objectCache.isCached(key)){
                commonSource=new CommonDiaskSource(objectCache);
            }
        }else {
            if(objectCache.isCached(key)){
                commonSource=new CommonDiaskSource(objectCache);
            }
        }
        // Every case not served from disk falls through to a new CommonSource.
        if(commonSource == null){
            commonSource=createStore();
        }
        return commonSource;
    }

    /**
     * 网络来源
     */
    private CommonInteractor createStore() {
        return new CommonSource(objectCache);
    }
}
