package app.dispatch3;

import io.dcloud.uniappxv.EventListenerRegistry;

import kotlin.jvm.functions.Function1;

/**
 * Merged one-argument lambda: kind 0 is EventListenerRegistry's list factory, a new listener list
 * for an event type.
 */
public final class FunctionDispatcher implements Function1 {
  public final int kind;

  public FunctionDispatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object arg) {
    return EventListenerRegistry.createListenerList((String) arg);
  }
}
