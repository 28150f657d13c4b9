package io.dcloud.uts.utslib;

/** Unit conversions the runtime gives the base library. */
public interface IRuntimeAdapter {
    Number devicePX2px(Number devicePixels);

    Number rpx2px(Number logicalPixels);
}
