package io.dcloud.uniappxv;

public final class NativeRenderPendingState {
   public final boolean layoutPending;
   public final boolean frameProcessing;
   public final boolean renderExecuting;
   public final boolean dirtyElements;
   public final boolean textLayouts;
   public final boolean renderTasks;
   public final boolean nativeQueuedTasks;
   public final int sharedDataPageBatches;

   public NativeRenderPendingState(boolean layoutPending, boolean frameProcessing, boolean renderExecuting, boolean dirtyElements, boolean textLayouts, boolean renderTasks, boolean nativeQueuedTasks, int sharedDataPageBatches) {
      this.layoutPending = layoutPending;
      this.frameProcessing = frameProcessing;
      this.renderExecuting = renderExecuting;
      this.dirtyElements = dirtyElements;
      this.textLayouts = textLayouts;
      this.renderTasks = renderTasks;
      this.nativeQueuedTasks = nativeQueuedTasks;
      this.sharedDataPageBatches = sharedDataPageBatches;
   }

   public final boolean hasPendingWork() {
      return this.layoutPending
         || this.frameProcessing
         || this.renderExecuting
         || this.dirtyElements
         || this.textLayouts
         || this.renderTasks
         || this.nativeQueuedTasks
         || this.sharedDataPageBatches > 0;
   }

   @Override
   public final int hashCode() {
      return ((((((Boolean.hashCode(this.layoutPending) * 31 + Boolean.hashCode(this.frameProcessing)) * 31 + Boolean.hashCode(this.renderExecuting)) * 31
                  + Boolean.hashCode(this.dirtyElements))
               * 31
            + Boolean.hashCode(this.textLayouts))
         * 31
         + Boolean.hashCode(this.renderTasks))
      * 31
      + Boolean.hashCode(this.nativeQueuedTasks))
   * 31
   + Integer.hashCode(this.sharedDataPageBatches);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NativeRenderPendingState)) {
         return false;
      } else {
         NativeRenderPendingState state = (NativeRenderPendingState)other;
         if (this.layoutPending != state.layoutPending) {
            return false;
         } else if (this.frameProcessing != state.frameProcessing) {
            return false;
         } else if (this.renderExecuting != state.renderExecuting) {
            return false;
         } else if (this.dirtyElements != state.dirtyElements) {
            return false;
         } else if (this.textLayouts != state.textLayouts) {
            return false;
         } else if (this.renderTasks != state.renderTasks) {
            return false;
         } else if (this.nativeQueuedTasks != state.nativeQueuedTasks) {
            return false;
         } else {
            return this.sharedDataPageBatches == state.sharedDataPageBatches;
         }
      }
   }

   @Override
   public final String toString() {
      return "NativeRenderPendingState(layoutPending="
         + this.layoutPending
         + ", frameProcessing="
         + this.frameProcessing
         + ", renderExecuting="
         + this.renderExecuting
         + ", dirtyElements="
         + this.dirtyElements
         + ", textLayouts="
         + this.textLayouts
         + ", renderTasks="
         + this.renderTasks
         + ", nativeQueuedTasks="
         + this.nativeQueuedTasks
         + ", sharedDataPageBatches="
         + this.sharedDataPageBatches
         + ")";
   }
}
