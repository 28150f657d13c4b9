/*
 * Reports whether the device runs API level 29 (Android 10, Q) or newer.
 */
package io.dcloud.uniappxv;

import android.os.Build;

public abstract class AndroidVersion {
    public static boolean isAndroid10OrAbove(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return true;
        }
        return false;
    }
}
