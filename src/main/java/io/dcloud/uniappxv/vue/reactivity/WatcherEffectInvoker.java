package io.dcloud.uniappxv.vue.reactivity;

public final class WatcherEffectInvoker implements kotlin.jvm.functions.Function0 {
  public final WatcherEffect effect;
  
  public final int id;
  
  public WatcherEffectInvoker(WatcherEffect watcherEffect, int i) {
    this.id = i;
    this.effect = watcherEffect;
  }
  
  @Override
  public Object invoke() {
    // Only id 0 stops the watcher; every other id runs its cleanups, never an error.
    switch (id) {
      case 0: effect.stop(); return kotlin.Unit.INSTANCE;
      default: IndexKt.cleanup(effect); return kotlin.Unit.INSTANCE;
    }
  }
}
