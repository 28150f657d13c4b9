/*
 * Immutable value holding whether a lookup found something, an index and a realCount. equals is
 * true for the same object or for another SearchResult whose three fields all match. hashCode
 * mixes the same three fields.
 */
package io.dcloud.uniappxv;

import app.common.CommonUtils;

public final class SearchResult {
   public final boolean found;
   public final int index;
   public final int realCount;

   public SearchResult(boolean found, int index, int realCount) {
      this.found = found;
      this.index = index;
      this.realCount = realCount;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof SearchResult)) {
            return false;
         } else {
            SearchResult result = (SearchResult)other;
            if (this.found != result.found) {
               return false;
            } else if (this.index != result.index) {
               return false;
            } else {
               return this.realCount == result.realCount;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Starts from the boolean hash of found times 31 and passes index through
      // HashUtil2.combineHash with multiplier 31. realCount's hash is then added.
      int hash = Boolean.hashCode(this.found) * 31;
      hash = HashUtil2.combineHash(this.index, hash, 31);
      return Integer.hashCode(this.realCount) + hash;
   }

   @Override
   public final String toString() {
      // The printed label starts with RealIndexSearchResult, so log searches must use that prefix
      // rather than the class name.
      return CommonUtils.appendAndToString(new StringBuilder("RealIndexSearchResult(found=").append(this.found).append(", index=").append(this.index).append(", realCount="), this.realCount, ")");
   }
}
