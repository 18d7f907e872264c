/** Stand-in for com.lzy.okserver.download.DownloadThreadPool (okserver 1.x API, library not served): the download pool; its size is the number of downloads run at once. */
package com.lzy.okserver.download;

import com.lzy.okserver.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    private static final int DEFAULT_CORE_POOL_SIZE = 3;

    private final ExecutorWithListener executor = new ExecutorWithListener(DEFAULT_CORE_POOL_SIZE,
            DEFAULT_CORE_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public ExecutorWithListener getExecutor() {
        return executor;
    }

    /** Downloads run at once; the rest wait in the queue. */
    public synchronized void setCorePoolSize(int corePoolSize) {
        if (corePoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(corePoolSize);
            executor.setCorePoolSize(corePoolSize);
        } else {
            executor.setCorePoolSize(corePoolSize);
            executor.setMaximumPoolSize(corePoolSize);
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public boolean remove(Runnable runnable) {
        return executor.remove(runnable);
    }
}
