package io.dcloud.uniapp.common.network

import android.content.Context
import java.lang.reflect.Method
import okhttp3.OkHttpClient

/**
 * Helper class to support Cronet engine for OkHttp. Upgrade from okhttp engine to Cronet engine can
 * just simply apply Cronet support to OkHttp builder. example:
 *
 * ```kotlin
 * if (CronetHelper.supportCronet(okHttpClientBuilder)) {
 *   Log.d(TAG, "Support Cronet engine: ${okHttpClientBuilder.interceptors().map { it.javaClass } }")
 * } else {
 *   Log.d(TAG, "Not support Cronet engine")
 * }
 * // Initialize CronetHelper with application context to create CronetEngine and CronetInterceptor
 * CronetHelper.setContext(context)
 * ```
 */
object CronetHelper {

  /**
   * Loaded by name, so if it is absent only Cronet support is lost.
   */
  private const val CRONET_SUPPORT_CLASS = "io.dcloud.uniapp.cronet.CronetSupport"

  class Backend(
    val instance: Any,
    val initializeMethod: Method,
    val supportMethod: Method,
  )

  /**
   * Resolved once, on first access. Any reflection failure caches null and is never retried.
   */
  private val backend by lazy { loadBackend() }

  fun loadBackend(): Backend? =
    runCatching {
      val clazz = Class.forName(CRONET_SUPPORT_CLASS)
      Backend(
        instance = clazz.getDeclaredConstructor().newInstance()!!,
        initializeMethod = clazz.getMethod("initialize", Context::class.java)!!,
        supportMethod = clazz.getMethod("support", OkHttpClient.Builder::class.java)!!,
      )
    }.getOrNull() // cronet load maybe failed, don't output log

  fun isSupported() = backend != null

  fun setContext(context: Context) {
    // Does nothing when the backend failed to load.
    val backend = backend ?: return
    try {
      // Passes the application context, not the caller's context.
      backend.initializeMethod.invoke(backend.instance, context.applicationContext)
    } catch (t: Throwable) {
      // cronet load maybe failed, ignore the exception
    }
  }

  fun supportCronet(builder: OkHttpClient.Builder): Boolean {
    val backend = backend ?: return false
    try {
      backend.supportMethod.invoke(backend.instance, builder)
    } catch (t: Throwable) {
      // cronet load maybe failed, ignore the exception
      return false
    }
    // True when the backend loaded and support did not throw.
    return true
  }
}
