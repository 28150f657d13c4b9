package io.dcloud.uniappxv.vue.reactivity;

public final class EffectScopeInvoker implements kotlin.jvm.functions.Function0 {
  public final int id;
  public final EffectScope scope;
  
  public EffectScopeInvoker(EffectScope effectScope, int i) {
    this.id = i;
    this.scope = effectScope;
  }
  
  @Override
  public Object invoke() {
    // Only id 0 runs the scope; any other id, negatives included, stops it.
    switch (id) {
      case 0: return EffectScope.runLambda(scope);
      default: return EffectScope.stopLambda(scope);
    }
  }
}
