/*
 * Implements UniBodyElement with isConnected always true; setConnected ignores its argument, so
 * the answer never changes.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniBodyElement;

public final class BodyElementImpl extends ElementBase implements UniBodyElement {
   @Override
   public final boolean isConnected() {
      return true;
   }

   @Override
   public final void setConnected(boolean connected) {
   }
}
