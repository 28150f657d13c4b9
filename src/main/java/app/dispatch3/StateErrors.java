package app.dispatch3;

/**
 * The state errors of the template render bundle: DispatchHelper's throwIllegalStateWithDetails
 * under the name the bundle uses.
 */
public final class StateErrors {
  private StateErrors() {}

  /**
   * A trailing period is appended. For example, "p", 2, "v" and "s" give "p2vs.".
   */
  public static void throwIllegalStateWithDetails(String prefix, int index, Object value, Object suffix) {
    throw new IllegalStateException(new java.lang.StringBuilder(prefix).append(index).append(value).append(suffix).append(".").toString());
  }
}
