package com.melnono.data.cache;

import rx.Observable;

/**
 * 存储相关信息的缓存接口
 */

public interface ObjectCache<T> {
    /**
     * 放到持久层，存储这些对象
     */
    void put(T obj,String path);

    /**
     * Gets an {@link Observable} which will emit an Object.
     *
     * @param path 缓存的key
     */
    Observable<T> get(String path, Class<?> objClass);

    /**
     * The second class is the element type wrapped inside objClass, e.g. JsonResponse wrapping
     * CourseDetailsBean.
     */
    Observable<T> get(String path, Class<?> objClass,Class<?> clazz);
    /**
     * 是否有该key的缓存
     *
     * @param currentClass 缓存的key
     * @return true代表有
     */
    boolean isCached(String currentClass);

    /**
     * Gets an {@link Observable} which will emit a List of Objects.
     */
    Observable<T> getList(String parentClass, Class<?> currentClass);

    /**
     * refsClass is the element type of the list held inside currentClass.
     */
    Observable<T> getList(String parentClass, Class<?> currentClass, Class<?> refsClass);
}
