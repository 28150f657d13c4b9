/*
 * Adds a float's hash to hash and multiplies by mul, wrapping on int overflow.
 */
package io.dcloud.uniappxv;

public abstract class HashUtil {
   public static int combineHash(float val, int hash, int mul) {
      int floatHash = Float.hashCode(val);
      return (floatHash + hash) * mul;
   }
}
