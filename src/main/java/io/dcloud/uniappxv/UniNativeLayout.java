package io.dcloud.uniappxv;

public final class UniNativeLayout {
   public final int height;
   public int left;
   public int top;
   public final int width;

   public UniNativeLayout(int left, int top, int width, int height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   // Each set bit in the mask takes that value from the source layout instead of the argument.
   public static UniNativeLayout copy(UniNativeLayout source, int left, int top, int width, int height, int mask) {
      if ((mask & 1) != 0) {
         left = source.left;
      }

      if ((mask & 2) != 0) {
         top = source.top;
      }

      if ((mask & 4) != 0) {
         width = source.width;
      }

      if ((mask & 8) != 0) {
         height = source.height;
      }

      return new UniNativeLayout(left, top, width, height);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof UniNativeLayout)) {
         return false;
      } else {
         UniNativeLayout layout = (UniNativeLayout)other;
         if (this.left != layout.left) {
            return false;
         } else if (this.top != layout.top) {
            return false;
         } else if (this.width != layout.width) {
            return false;
         } else {
            return this.height == layout.height;
         }
      }
   }

   @Override
   public final int hashCode() {
      return ((Integer.hashCode(this.left) * 31 + Integer.hashCode(this.top)) * 31 + Integer.hashCode(this.width)) * 31 + Integer.hashCode(this.height);
   }

   @Override
   public final String toString() {
      return "UniNativeLayout(left=" + this.left + ", top=" + this.top + ", width=" + this.width + ", height=" + this.height + ")";
   }
}
