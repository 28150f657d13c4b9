package app.dispatch3;

import kotlin.jvm.functions.Function0;

import io.dcloud.uniappxv.AbstractLayerNode;

public final class ValueSupplier implements Function0 {
   public final int kind;
   public final AbstractLayerNode source;

   public ValueSupplier(AbstractLayerNode source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object result;
      // Kind 0 records the layer's content; any other kind records its background, so an unknown
      // kind still yields a value.
      switch (this.kind) {
         case 0:
            result = AbstractLayerNode.renderUnit(this.source);
            break;
         default:
            result = AbstractLayerNode.updateUnit(this.source);
      }

      return result;
   }
}
