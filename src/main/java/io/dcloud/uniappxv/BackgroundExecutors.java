/*
 * Shares one static fixed pool across all callers; its threads are created on demand and are not
 * daemon threads.
 */
package io.dcloud.uniappxv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 三个线程的后台任务线程池。
 */
public abstract class BackgroundExecutors {
	public static final ExecutorService fixedPool = Executors.newFixedThreadPool(3);
}
