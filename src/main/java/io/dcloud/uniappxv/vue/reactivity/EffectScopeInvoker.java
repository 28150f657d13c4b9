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
    // Only id 0 pauses the scope's deps; any other id, negatives included, resumes them.
    switch (id) {
      case 0: scope.pauseDeps(); return kotlin.Unit.INSTANCE;
      default: scope.resumeDeps(); return kotlin.Unit.INSTANCE;
    }
  }
}
