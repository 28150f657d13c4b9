/*
 * Callback that receives one CallbackMarker result through onResult.
 */
package io.dcloud.uniappxv;

public interface ResultCallback {
   void onResult(CallbackMarker result);
}
