/*
 * Lazily creates one fixed-size background thread pool, and every caller of getNormalPool gets
 * that same instance.
 */
package com.ralviria.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池。
 */
public class ThreadManager {
    private static ExecutorService normalPool;

    public static synchronized ExecutorService getNormalPool() {
        if (normalPool == null) {
            // The pool is sized to the core count but never below 2, so a single-core device still
            // gets 2 threads.
            normalPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return normalPool;
    }
}
