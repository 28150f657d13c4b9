package io.dcloud.uniappxv;

import android.content.Context;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

public final class StickyHeaderContainer extends OverflowViewGroup {
   public int realViewIndex;
   public StickyViewHost stickyHeaderView;

   public StickyHeaderContainer(Context context) {
      super(context);
   }

   public final int getRealViewIndex() {
      return this.realViewIndex;
   }

   public final StickyViewHost getStickyHeaderView() {
      return this.stickyHeaderView;
   }

   public final void setRealViewIndex(int index) {
      this.realViewIndex = index;
   }

   public final void setStickyHeaderView(StickyViewHost headerView) {
      if (headerView != null) {
         ((StickyContainerView)headerView).setParentContainer(this);
      }

      this.stickyHeaderView = headerView;
   }
}
