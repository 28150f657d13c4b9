/*
 * Wraps android.util.Log, and the overloads without a tag use "UniApp". Debug messages are written
 * only when APKConfig.DEBUG is true. Info, warning and error messages are always logged, with the
 * throwable passed only when one is given.
 */
package io.dcloud.uniappxv.utils

import android.util.Log
import io.dcloud.uniappxv.APKConfig

object UniLog {

    fun i(msg: String) {
        i("UniApp",msg)
    }
    fun e(msg: String, throwable: Throwable? = null) {
        e( "UniApp",msg,throwable)
    }
    fun w(msg: String, throwable: Throwable? = null) {
        w( "UniApp",msg,throwable)
    }
    fun d(msg: String) {
        d( "UniApp",msg)
    }

    fun d(tag: String, msg: String) {
        if(APKConfig.DEBUG){
            Log.d(tag, msg)
        }
    }
    fun w(tag: String, msg: String, throwable: Throwable? = null){
        if(throwable!=null){
            Log.w(tag,msg,throwable)
        }else{
            Log.w(tag,msg)
        }
    }
    fun e(tag: String, msg: String, throwable: Throwable? = null){
        if(throwable!=null){
            Log.e(tag,msg,throwable)
        }else{
            Log.e(tag,msg)
        }
    }
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun getStackTraceString(throwable: Throwable): String {
        return Log.getStackTraceString(throwable)
    }
}
