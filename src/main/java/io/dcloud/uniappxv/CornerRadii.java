package io.dcloud.uniappxv;

import java.util.EnumMap;

public final class CornerRadii {
   public final EnumMap cornerRadii = new EnumMap<>(CornerType.class);
   public final EnumMap edgeValues = new EnumMap<>(EdgeSet.class);

   public final void setCornerRadius(CornerType corner, float radius) {
      // ALL fills every corner and is then stored under its own key as well.
      if (corner == CornerType.ALL) {
         this.cornerRadii.put(CornerType.TOP_LEFT, radius);
         this.cornerRadii.put(CornerType.TOP_RIGHT, radius);
         this.cornerRadii.put(CornerType.BOTTOM_LEFT, radius);
         this.cornerRadii.put(CornerType.BOTTOM_RIGHT, radius);
      }

      this.cornerRadii.put(corner, radius);
   }
}
