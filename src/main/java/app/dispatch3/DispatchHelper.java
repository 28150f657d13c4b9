/*
 * One object implements four interfaces, and kind chooses the behaviour inside the methods that
 * read it; apply ignores kind and wraps its argument in a new j1.e_2. The static helpers append
 * values to a message and throw, so none of them returns.
 */
package app.dispatch3;

import c1.b0_2;
import c1.o_2;

import runtime.module.q1_2;

import v9.p0_2;

/**
 * Merged lambdas for several single-method interfaces, plus static helpers
 * that throw with a built message. {@code kind} selects the behaviour.
 */
public final class DispatchHelper implements a2.t_2, h1.h0_2, u9.b_2, o_2 {
  /**
   * All interface methods share this value, so it must suit whichever interface the instance is
   * handed to; values without a case fall to each method's default.
   */
  public final int kind;

  public DispatchHelper(int kind) {
    this.kind = kind;
  }

  /**
   * Appends arg after detail: detail "bad: " with arg 5 gives "bad: 5".
   */
  public static void throwWithMessage(Object arg, String detail) {
    throw new UnsupportedOperationException(new java.lang.StringBuilder(detail).append(arg).toString());
  }

  public static void throwUnsupported(String message) {
    throw new UnsupportedOperationException(message);
  }

  public static void throwIllegalStateWithIndex(String message, int index, Object value) {
    throw new IllegalStateException(new java.lang.StringBuilder(message).append(index).append(value).toString());
  }

  /**
   * Joins the parts with no separators and ends with a period: "at ", 3, "x", " end" gives "at 3x
   * end.".
   */
  public static void throwIllegalStateWithDetails(String prefix, int index, Object value, Object suffix) {
    throw new IllegalStateException(new java.lang.StringBuilder(prefix).append(index).append(value).append(suffix).append(".").toString());
  }

  public static void throwWrapped(Object cause, String message) {
    throw new q1_2(new java.lang.StringBuilder(message).append(cause).toString());
  }

  public static void throwRuntime(String message) {
    throw new RuntimeException(message);
  }

  public static void throwIllegalStateMessage(Object state, String prefix) {
    throw new IllegalStateException(new java.lang.StringBuilder(prefix).append(state).toString());
  }

  /**
   * Kind 4 passes the BaseGlShaderProgram tag and message with the error to c1.b_2.A; every other
   * kind passes the DebugViewShaderProgram ones.
   */
  @Override
  public void a(z0.g1_2 error) {
    switch (kind) {
      case 4:
        c1.b_2.A("BaseGlShaderProgram", "Exception caught by default BaseGlShaderProgram errorListener.", error);
        break;
      default:
        c1.b_2.A("DebugViewShaderProgram", "Exception caught by errorListener.", error);
        break;
    }
  }

  @Override
  public Object apply(Object arg) {
    return new j1.e_2(((b0_2) arg));
  }

  /**
   * Each call builds a new one-element array. Kinds 1, 2 and 6 to 10 have their own element, and
   * every other kind gets an i3.d_2.
   */
  @Override
  public a2.q_2[] c() {
    switch (kind) {
      case 1:
        return new a2.q_2[] { new f2.c_2() };
      case 2:
        return new a2.q_2[] { new g2.b_2() };
      case 6:
        return new a2.q_2[] { new h3.a_2() };
      case 7:
        return new a2.q_2[] { new h3.c_2() };
      case 8:
        return new a2.q_2[] { new h3.d_2(0) };
      case 9:
        return new a2.q_2[] { new h3.z_2() };
      case 10:
        {
          c1.e0_2 adjuster = new c1.e0_2(0L);
          v9.d0 ignored = p0_2.c;
          v9.l1_2 list = v9.l1_2.f;
          a4.e0_2 readerFactory = new a4.e0_2(0, list);
          l5.c_2 parserFactory = x2.h_2.f1;
          return new a2.q_2[] { new h3.d0(1, 1, parserFactory, adjuster, readerFactory) };
        }
      default:
        return new a2.q_2[] { new i3.d_2() };
    }
  }

  /**
   * Kind 14 passes an error built with code 1003 to onPlayerError, and kind 15 calls
   * onRenderedFirstFrame. Every other kind only casts the argument to j1.j_2 and calls getClass,
   * which throws if the argument is null or of another type.
   */
  @Override
  public void invoke(Object arg) {
    switch (kind) {
      case 14:
        {
          final z0.p0_2 player = ((z0.p0_2) arg);
          i1.l0_2 handler = new i1.l0_2(1);
          player.onPlayerError(new i1.o_2(2, handler, 1003));
        }
        break;
      case 15:
        ((z0.p0_2) arg).onRenderedFirstFrame();
        break;
      case 22:
        ((j1.j_2) arg).getClass();
        break;
      case 23:
        ((j1.j_2) arg).getClass();
        break;
      case 24:
        ((j1.j_2) arg).getClass();
        break;
      case 25:
        ((j1.j_2) arg).getClass();
        break;
      case 26:
        ((j1.j_2) arg).getClass();
        break;
      case 27:
        ((j1.j_2) arg).getClass();
        break;
      case 28:
        ((j1.j_2) arg).getClass();
        break;
      default:
        ((j1.j_2) arg).getClass();
        break;
    }
  }
}
