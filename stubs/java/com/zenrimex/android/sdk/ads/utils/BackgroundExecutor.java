// Stand-in for the ad SDK's background executor: runs work in order on one background thread.
package com.zenrimex.android.sdk.ads.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
