/*
 * Chooses, per cache key, whether course requests are served by a CourseDiaskSource or a
 * CourseSource; both receive the one ObjectCache the factory holds, and createData uses the stored
 * Context for its network check.
 */
package com.melnono.data.course.factory;

import android.content.Context;

import com.melnono.common.sys.SystemUtil;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.cache.ObjectCacheImpl;
import com.melnono.data.course.CourseDiaskSource;
import com.melnono.data.course.CourseSource;
import com.melnono.data.course.interactor.CourseInteractor;

public class CourseFactory {

  private Context context;
  private ObjectCache objectCache;

  public CourseFactory(Context context){
      this(context, new ObjectCacheImpl(context));
  }

  public CourseFactory(Context context, ObjectCacheImpl objectCache){
    if (context == null || objectCache == null) {
      throw new IllegalArgumentException("Constructor parameters cannot be null!!!");
    }
    this.context = context;
    this.objectCache = objectCache;
  }

    public CourseInteractor createData(String key){
        return createData(key,false);
    }

    /**
     * With isDisk true the network check runs first, so the cache decides only while offline:
     * offline and cached gives CourseDiaskSource, but online gives CourseSource even for a cached
     * key. With isDisk false any cached key gives CourseDiaskSource; every other case falls
     * through to createStore.
     */
    public CourseInteractor createData(String key,boolean isDisk){

        CourseInteractor courseDataInteractor = null;

       if(isDisk) {
           //检查缓存
           if (!SystemUtil.isNetworkAvailable(context) && this.objectCache.isCached(key)) {
               courseDataInteractor = new CourseDiaskSource(this.objectCache);
           }
       }else{
           if (this.objectCache.isCached(key)) {
               courseDataInteractor = new CourseDiaskSource(this.objectCache);
           }
       }

        if (courseDataInteractor == null) {
            courseDataInteractor = createStore();
        }

        return courseDataInteractor;
    }

    private CourseInteractor createStore(){
        return new CourseSource(this.objectCache);
    }

}
