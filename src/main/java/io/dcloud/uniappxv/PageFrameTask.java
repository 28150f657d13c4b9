package io.dcloud.uniappxv;

/**
 * The frame callback of one page: each display frame asks the page for a frame.
 */
public final class PageFrameTask implements FrameTask {
    public final UniPageImpl page;

    public PageFrameTask(UniPageImpl page) {
        this.page = page;
    }
}
