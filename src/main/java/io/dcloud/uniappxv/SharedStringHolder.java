/*
 * Two process-wide static strings that any code can reassign at any time.
 */
package io.dcloud.uniappxv;

public abstract class SharedStringHolder {
  public static String primaryText = "";

  public static String secondaryText = "";
}
