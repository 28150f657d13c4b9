/*
 * Task type with no arguments and no result; the render queues poll it and run it.
 */
package io.dcloud.uniappxv;

/** 渲染任务接口 */
public interface Runnable2 {
	void run();
}
