package com.elnevik.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	public static void execute(Runnable runnable) {
		threadPool.execute(runnable);
	}
}
