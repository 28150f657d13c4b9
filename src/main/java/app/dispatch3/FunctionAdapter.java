package app.dispatch3;

import io.dcloud.uniappxv.EventListenerRegistry;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

/**
 * A Kotlin function handed on as a java.util.function.Function: kind 1 is EventListenerRegistry's
 * computeIfAbsent adapter, which applies the captured list factory to the key.
 */
public final class FunctionAdapter implements Function {
  public final int kind;
  public final Object target;

  public FunctionAdapter(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object key) {
    return EventListenerRegistry.applyListFactory((Function1) target, key);
  }
}
