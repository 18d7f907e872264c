/*
 * Chooses the QuestionInteractor that serves a key. It returns a QuestionDiaskSource over the
 * shared ObjectCache when the key is cached and the mode allows it, and otherwise a QuestionSource
 * built on the same cache. Both constructors leave a non-null context and cache, which createData
 * relies on.
 */
package com.melnono.data.question.factory;

import android.content.Context;

import com.melnono.common.sys.SystemUtil;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.cache.ObjectCacheImpl;
import com.melnono.data.question.QuestionDiaskSource;
import com.melnono.data.question.QuestionSource;
import com.melnono.data.question.interactor.QuestionInteractor;

public class QuestionFactory {

    private Context context;

    private ObjectCache objectCache;

    /**
     * Creates an ObjectCacheImpl from the same context, so callers need not supply a cache.
     */
    public QuestionFactory(Context context){
        this(context,new ObjectCacheImpl(context));
    }

    public QuestionFactory(Context context,ObjectCacheImpl objectCache){

        // Failing here keeps createData from hitting a null on isCached or on the network check.
        if(context == null||objectCache == null)
            throw new IllegalArgumentException("Constructor parameters cannot be null!!!");

        this.context = context;
        this.objectCache = objectCache;
    }

    /**
     * canCache defaults to false, so any cached entry wins whatever the network state.
     */
    public QuestionInteractor createData(String key){
        return createData(key,false);
    }

    public QuestionInteractor createData(String key,boolean canCache){

        QuestionInteractor dataStore;

        // With canCache set, the disk source is used only when the device is offline and the key is cached.
        if(canCache){

            if(!SystemUtil.isNetworkAvailable(context)&&objectCache.isCached(key)) {
                dataStore = new QuestionDiaskSource(objectCache);
            }else{
                dataStore = null;
            }

        }else{

            // This branch ignores the network. A cached key gives the disk source even while
            // online.
            if(objectCache.isCached(key)){
                dataStore = new QuestionDiaskSource(objectCache);
            }else{
                dataStore = null;
            }

        }

        // Every path that did not pick the disk source ends here, so the method never returns
        // null.
        if(dataStore == null)
            dataStore = createStore();

        return dataStore;
    }

    private QuestionInteractor createStore() {
        return new QuestionSource(objectCache);
    }

}
