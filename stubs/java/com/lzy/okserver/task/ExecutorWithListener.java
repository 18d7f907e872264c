/** Stand-in for com.lzy.okserver.task.ExecutorWithListener (okserver 1.x API, library not served): a thread pool that tells its listeners, on the main thread, when no task is left. */
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorWithListener extends ThreadPoolExecutor {

    private final Handler innerHandler = new Handler(Looper.getMainLooper());
    private final List<OnAllTaskEndListener> allTaskEndListenerList = new ArrayList<>();
    /** Tasks handed to execute() and not yet ended. */
    private final AtomicInteger pending = new AtomicInteger();

    public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public void execute(Runnable command) {
        pending.incrementAndGet();
        try {
            super.execute(command);
        } catch (RuntimeException e) {
            taskEnded();
            throw e;
        }
    }

    @Override
    public boolean remove(Runnable task) {
        boolean removed = super.remove(task);
        if (removed) taskEnded();
        return removed;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        taskEnded();
    }

    private void taskEnded() {
        if (pending.decrementAndGet() == 0) {
            innerHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<OnAllTaskEndListener> listeners;
                    synchronized (allTaskEndListenerList) {
                        listeners = new ArrayList<>(allTaskEndListenerList);
                    }
                    for (OnAllTaskEndListener listener : listeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListenerList) {
            if (!allTaskEndListenerList.contains(listener)) allTaskEndListenerList.add(listener);
        }
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListenerList) {
            allTaskEndListenerList.remove(listener);
        }
    }

    /** Called on the main thread when every task handed to the pool has ended. */
    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
