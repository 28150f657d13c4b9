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
    // Only id 0 schedules; every other id runs the watcher, never an error.
    switch (id) {
      case 0: return IndexKt.scheduleWatcherLambda(effect);
      default: return WatcherEffect.runWatcherLambda(effect);
    }
  }
}
