/*
 * Collects render tasks in eight lazily created concurrent queues, which other threads fill and
 * the UI thread empties. executeRenderTasks drains them in a fixed order: animation, bind data,
 * native layout, props, props end, text layout, append view, modify view. Each task runs, and an
 * exception is logged without stopping the pass. A task added to a queue after that queue is
 * drained waits for the next call. Each non-empty pass logs its task count and elapsed time, plus
 * per-queue timings in debug builds.
 */
package io.dcloud.uniappxv;

import kotlin.collections.CollectionsKt;
import io.dcloud.uniappxv.utils.ThreadManager;
import io.dcloud.uniappxv.utils.UniLog;
import kotlin.Lazy;
import v2.DiagnosticLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderTaskQueues {

	/**
	 * Each queue is created on first getValue; hasPendingTasks reads all but the animation queue,
	 * so its first call creates those seven.
	 */
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> propsQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> animationQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> propsEndQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> nativeLayoutQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> textLayoutQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> bindDataQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> modifyViewQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);
	public final Lazy<ConcurrentLinkedQueue<Runnable2>> appendViewQueue = kotlin.LazyKt.lazy(ConcurrentLinkedQueue::new);

	public final void executeRenderTasks() {
		// Off the UI thread it logs an error and returns without running any task.
		if (!ThreadManager.INSTANCE.isUIThread()) {
			DiagnosticLog.error("executeRenderTasks must be called on the UI thread.");
			return;
		}
		// The animation queue is checked separately because hasPendingTasks leaves it out.
		if (!((ConcurrentLinkedQueue) this.animationQueue.getValue()).isEmpty() || hasPendingTasks()) {
			boolean debug = APKConfig.INSTANCE.getDEBUG();
			long start = System.currentTimeMillis();
			// Profiles are collected only in debug builds; a null list turns off timing inside
			// drainQueue.
			ArrayList<QueueProfile> queues = debug ? new ArrayList<>(9) : null;
			int count = drainQueue((ConcurrentLinkedQueue) this.animationQueue.getValue(), "animationRenderTasks", queues);
			int count2 = count + drainQueue((ConcurrentLinkedQueue) this.bindDataQueue.getValue(), "bindDataTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.nativeLayoutQueue.getValue(), "renderNativeLayoutTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.propsQueue.getValue(), "propsRenderTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.propsEndQueue.getValue(), "propsRenderEndTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.textLayoutQueue.getValue(), "renderTextLayoutTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.appendViewQueue.getValue(), "appendViewTasks", queues)
					+ drainQueue((ConcurrentLinkedQueue) this.modifyViewQueue.getValue(), "renderModifyViewTasks", queues);
			long time = System.currentTimeMillis() - start;
			String queuesMsg = debug ? formatQueues(queues == null ? CollectionsKt.emptyList() : queues) : "";
			// Logged on every non-empty pass whatever the build; only the per-queue list depends
			// on debug.
			UniLog.INSTANCE.i("test", "executeRenderTasks taskSize:" + count2 + "  time:" + time + " " + queuesMsg + " " + Thread.currentThread().getName());
		}
	}

	/**
	 * True if any of the seven non-animation queues holds a task. Other threads may add tasks
	 * concurrently, so the answer can be stale at once.
	 */
	public final boolean hasPendingTasks() {
		return !((ConcurrentLinkedQueue) this.propsQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.propsEndQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.nativeLayoutQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.textLayoutQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.bindDataQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.appendViewQueue.getValue()).isEmpty()
				|| !((ConcurrentLinkedQueue) this.modifyViewQueue.getValue()).isEmpty();
	}

	/**
	 * Polls until the queue is empty, so tasks enqueued during the drain also run. The count
	 * includes tasks that threw. A queue that ran no tasks adds no profile.
	 */
	public static int drainQueue(ConcurrentLinkedQueue<Runnable2> queue, String name, ArrayList<QueueProfile> out) {
		int count = 0;
		long start = out != null ? System.nanoTime() : 0L;
		Runnable2 task;
		while ((task = queue.poll()) != null) {
			try {
				task.run();
			} catch (Exception e) {
				UniLog.INSTANCE.e("UniRenderManager", "Error executing render task", e);
			}
			count++;
		}
		if (count > 0 && out != null) {
			out.add(new QueueProfile(name, count, System.nanoTime() - start));
		}
		return count;
	}

	public static String formatQueues(List queues) {
		if (queues.isEmpty()) {
			return "";
		}
		// For example, two profiles give " queues=[propsRenderTasks:3/0.42ms,
		// appendViewTasks:1/0.10ms]"; a limit of -1 turns off truncation.
		return CollectionsKt.joinToString(queues, ", ", " queues=[", "]", -1, "...", item -> formatTiming((QueueProfile) item));
	}

	/**
	 * Converts nanoseconds to milliseconds with two decimals, so 1234567 ns becomes "1.23". It
	 * formats in the default locale, so the decimal separator follows device settings.
	 */
	public static CharSequence formatTiming(QueueProfile p) {
		Object[] args = new Object[1];
		args[0] = Double.valueOf(((double) p.getDurationNanos()) / 1000000.0d);
		String time = String.format("%.2f", Arrays.copyOf(args, args.length));
		return p.getTag() + ":" + p.getCount() + "/" + time + "ms";
	}
}
