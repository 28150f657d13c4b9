package io.dcloud.uniappxv;

public final class PointerBridgePayload {
   public final float localX;
   public final float localY;
   public final float clientX;
   public final float clientY;
   public final float pageX;
   public final float pageY;
   public final float screenX;
   public final float screenY;

   public PointerBridgePayload(float localX, float localY, float clientX, float clientY, float pageX, float pageY, float screenX, float screenY) {
      this.localX = localX;
      this.localY = localY;
      this.clientX = clientX;
      this.clientY = clientY;
      this.pageX = pageX;
      this.pageY = pageY;
      this.screenX = screenX;
      this.screenY = screenY;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PointerBridgePayload)) {
         return false;
      } else {
         PointerBridgePayload payload = (PointerBridgePayload)other;
         if (Float.compare(this.localX, payload.localX) != 0) {
            return false;
         } else if (Float.compare(this.localY, payload.localY) != 0) {
            return false;
         } else if (Float.compare(this.clientX, payload.clientX) != 0) {
            return false;
         } else if (Float.compare(this.clientY, payload.clientY) != 0) {
            return false;
         } else if (Float.compare(this.pageX, payload.pageX) != 0) {
            return false;
         } else if (Float.compare(this.pageY, payload.pageY) != 0) {
            return false;
         } else if (Float.compare(this.screenX, payload.screenX) != 0) {
            return false;
         } else {
            return Float.compare(this.screenY, payload.screenY) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      return (
               (
                     (
                           (((Float.hashCode(this.localX) * 31 + Float.hashCode(this.localY)) * 31 + Float.hashCode(this.clientX)) * 31 + Float.hashCode(this.clientY)
                        )
                        * 31
                     + Float.hashCode(this.pageX)
                  )
                  * 31
               + Float.hashCode(this.pageY)
            )
         * 31
         + Float.hashCode(this.screenX)
      ) * 31
      + Float.hashCode(this.screenY);
   }

   @Override
   public final String toString() {
      return "PointerBridgePayload(x="
         + this.localX
         + ", y="
         + this.localY
         + ", clientX="
         + this.clientX
         + ", clientY="
         + this.clientY
         + ", pageX="
         + this.pageX
         + ", pageY="
         + this.pageY
         + ", screenX="
         + this.screenX
         + ", screenY="
         + this.screenY
         + ")";
   }
}
