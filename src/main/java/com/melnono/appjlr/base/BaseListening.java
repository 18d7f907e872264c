/*
 * Callback contract for resume, view teardown and end-of-lifecycle events.
 */
package com.melnono.appjlr.base;

public interface BaseListening {

    void onResume();

    /**
     * 生命周期结束的时候调用
     */
    void onDestroy();

    void onDestroyView();
}
