package raldatec.esmply.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：AnsynHttpRequest 的每个请求都在这里的工作线程上执行。
 */
public class ThreadPoolUtils {

	private ThreadPoolUtils() {
	}

	// 同时执行的请求数；多出的请求按发送顺序排队等待
	private static final int POOL_SIZE = 5;

	private static final AtomicInteger threadCount = new AtomicInteger(1);

	// Daemon threads, so a pending request never keeps the process from ending.
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(
			POOL_SIZE, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "http-" + threadCount.getAndIncrement());
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * 从线程池中取一个线程执行任务
	 * 
	 * @param runnable
	 */
	public static void execute(Runnable runnable) {
		threadPool.execute(runnable);
	}
}
