package io.dcloud.uts.baselib;

/** The host adapter of the uni API layer, set through UniPlatform. */
public interface IUniAdapter {
}
