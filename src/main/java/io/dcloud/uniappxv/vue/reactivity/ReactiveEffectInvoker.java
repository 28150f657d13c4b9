package io.dcloud.uniappxv.vue.reactivity;

public final class ReactiveEffectInvoker implements kotlin.jvm.functions.Function0 {
  public final kotlin.jvm.functions.Function0 source;
  
  public final ReactiveEffect effect;
  
  public final int id;
  
  public ReactiveEffectInvoker(ReactiveEffect reactiveEffect, kotlin.jvm.functions.Function0 voidCallback, int i) {
    this.id = i;
    this.effect = reactiveEffect;
    this.source = voidCallback;
  }
  
  @Override
  public Object invoke() {
    // Both branches get the same effect and source; id alone picks the stop with onStop (0) or the
    // scheduler (any other).
    switch (id) {
      case 0: IndexKt.stopWithOnStop(effect, source); return kotlin.Unit.INSTANCE;
      default: IndexKt.notifyUnlessPaused(effect, source); return kotlin.Unit.INSTANCE;
    }
  }
}
