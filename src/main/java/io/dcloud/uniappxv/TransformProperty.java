package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class TransformProperty extends Property {
   public TransformProperty() {
      super(TransformSpec.class, "85");
   }

   @Override
   public final Object get(Object target) {
      return null;
   }

   @Override
   public final void set(Object target, Object value) {
      UniNativeBaseView view = (UniNativeBaseView)target;
      TransformSpec transform = (TransformSpec)value;
      if (view.getHostView() instanceof TransformableView) {
         NativeView hostView = view.getHostView();
         ((TransformableView)hostView).setTransform(transform);
      }
   }
}
