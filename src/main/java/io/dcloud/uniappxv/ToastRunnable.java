package io.dcloud.uniappxv;

import android.content.Context;

public final class ToastRunnable implements Runnable {
   public final Context context;
   public final String message;

   public ToastRunnable(Context context, String message) {
      this.context = context;
      this.message = message;
   }

   @Override
   public final void run() {
      Context context = this.context;
      String message = this.message;

      // The class and its methods are looked up by encoded names.
      try {
         Class<?> toastClass = Class.forName(EncodedNames.decode(EncodedNames.className));
         Object toast = toastClass.getMethod(EncodedNames.decode(EncodedNames.factoryMethodName), Context.class, CharSequence.class, int.class)
            .invoke(null, context, message, 1);
         toastClass.getMethod(EncodedNames.decode(EncodedNames.displayMethodName)).invoke(toast);
      } catch (Exception | LinkageError e) {
      }
   }
}
