/*
 * Eager singleton that runs submitted Runnables on one fixed pool with one thread per available
 * processor; extra tasks queue until a thread frees.
 */
package com.example.lunbotu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final ThreadPoolManager manager = new ThreadPoolManager();

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return manager;
	}

	private ExecutorService service= Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
