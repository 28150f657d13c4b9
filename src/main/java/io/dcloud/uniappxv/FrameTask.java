package io.dcloud.uniappxv;

/**
 * A callback of UniFrameScheduler, run on each display frame while it is registered.
 */
public interface FrameTask {
}
