/*
 * Native sticky header whose one StickyContainerView serves as the Android view, the host view and
 * the container view.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;

import io.dcloud.uniappxv.runtime.UniNativeStickyHeaderView;

public final class NativeStickyHeaderView extends BaseNativeView implements UniNativeStickyHeaderView {
   public StickyContainerView stickyView;

   public NativeStickyHeaderView(int id, UniPageImpl page) {
      super(id, page);
   }

   @Override
   public final void createNativeView(Context context) {
      // Until this runs, all three getters return null.
      this.stickyView = new StickyContainerView(context);
   }

   @Override
   public final View getAndroidView() {
      return this.stickyView;
   }

   @Override
   public final NativeView getHostView() {
      return this.stickyView;
   }

   @Override
   public final ViewContainer getContainerView() {
      return this.stickyView;
   }
}
