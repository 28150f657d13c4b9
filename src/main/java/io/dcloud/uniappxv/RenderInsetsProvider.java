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
}
