/*
 * Built once at class load, indexed by UniNativeMeasureMode ordinal: Exactly maps to 1, AtMost to
 * 2, and every other mode stays 0.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.bridge.UniNativeMeasureMode;

// Maps UniNativeMeasureMode ordinals to switch case indices
public abstract class UniNativeMeasureModeMap {
  public static final int[] MEASURE_MODE_CASES;

  static {
    int[] cases = new int[UniNativeMeasureMode.values().length];
    // Catching NoSuchFieldError means a constant missing at runtime leaves its slot at 0 instead
    // of failing class initialization.
    try {
      cases[UniNativeMeasureMode.Exactly.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[UniNativeMeasureMode.AtMost.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    MEASURE_MODE_CASES = cases;
  }
}
