/*
 * Integer-typed Property named "56" that writes its int value as the top-edge border color of
 * UniNativeViewBase targets; get always returns null.
 */
package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class TopMarginProperty extends Property {
   public TopMarginProperty() {
      super(Integer.TYPE, "56");
   }

   @Override
   public final Object get(Object target) {
      return null;
   }

   @Override
   public final void set(Object target, Object value) {
      UniNativeBaseView view = (UniNativeBaseView) target;
      int intValue = ((Number) value).intValue();
      if (view instanceof UniNativeViewBase) {
         BoxStyle styleState = ((UniNativeViewBase) view).getStyleState();
         // Layered mode is enabled before the top edge is set; targets of any other type are left
         // unchanged.
         styleState.enableLayeredMode();
         styleState.setBorderColor(EdgeSet.TOP, intValue);
      }

   }
}
