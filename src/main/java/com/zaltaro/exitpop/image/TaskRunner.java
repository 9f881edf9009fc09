/*
 * Wraps each task with its level so the PriorityBlockingQueue can order the waiting work. With a
 * fixed pool of two threads and an unbounded queue, extra tasks wait rather than start more
 * threads.
 */
package com.zaltaro.exitpop.image;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs tasks on two background threads; of the waiting ones, the highest level goes first. */
public class TaskRunner {
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>());

	public void execute(Runnable task, int level) {
		pool.execute(new Leveled(task, level));
	}

	public void shutdown() {
		pool.shutdownNow();
	}

	private static class Leveled implements Runnable, Comparable<Leveled> {
		final Runnable task;
		final int level;

		Leveled(Runnable task, int level) {
			this.task = task;
			this.level = level;
		}

		@Override
		public void run() {
			task.run();
		}

		@Override
		public int compareTo(Leveled other) {
			// Reverses the natural order so a higher level sorts first: level 5 against another of
			// level 2 gives -3, which places this one ahead. Equal levels give 0, so their
			// relative order is not kept.
			return other.level - level;
		}
	}
}
