package io.dcloud.uniappxv;

/** The companion object that ScrollContainer exposes as its Companion field; it holds no members. */
public final class ScrollContainerCompanion {
    public static final ScrollContainerCompanion INSTANCE = new ScrollContainerCompanion();

    private ScrollContainerCompanion() {
    }
}
