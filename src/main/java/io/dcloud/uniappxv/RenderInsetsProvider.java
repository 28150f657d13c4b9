package io.dcloud.uniappxv;

/**
 * Supplies four integer insets plus a readiness flag.
 */
public interface RenderInsetsProvider {
    int getRenderInsetBottom();

    int getRenderInsetLeft();

    int getRenderInsetRight();

    int getRenderInsetTop();

    boolean isRenderInsetsReady();

    /**
     * True when the view draws outside its layout box (some render inset is set), so overflow
     * clipping must cut back to the box.
     */
    default boolean hasOverflowClip() {
        return getRenderInsetLeft() > 0 || getRenderInsetTop() > 0 || getRenderInsetRight() > 0 || getRenderInsetBottom() > 0;
    }
}
