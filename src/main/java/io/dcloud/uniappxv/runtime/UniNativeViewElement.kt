/*
 * Extends UniElement with an Android Context, a measure callback, dirty marking and binding to an
 * Android View.
 */
package io.dcloud.uniappxv.runtime

import android.content.Context
import android.view.View

interface UniNativeViewElement : UniElement {

  val nativeContext: Context

  fun setMeasureCallback(callback: Function1<*, *>)

  fun setDirty()

  fun bindAndroidView(view: View)

}
