/*
 * Loads the serialized bytes of a dynamic render bundle from the current app's bytes directory,
 * reading from APK assets or from the file system. It also exposes that loader as a function
 * reference. The style host factory is read and written through TemplateRenderRuntimeConfigHolder.
 * Without a current app, loading logs a message and returns null.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderStyleHostFactory
import java.io.File
import logging.DiagnosticLog

public fun loadUniDynamicSharedDataBundleBytes(name: String): ByteArray? {
  var fileName = name
  // A name without the .bytes suffix gets .kt.bytes appended, so "home" becomes "home.kt.bytes"
  // and "home.bytes" stays unchanged.
  if (!fileName.endsWith(".bytes")) {
    fileName += ".kt.bytes"
  }
  val app = HostEngine.currentApp;
  if (app != null) {
    val bundlePath = app.appDirectories.resolvePath("bytes/$fileName", false)
    // Bundles packaged inside the APK are read through the asset manager
    val bundleFile = if (bundlePath.startsWith("/android_asset/")) {
      // For "/android_asset/x/y.bytes" this gives "x/y.bytes", the relative path that the asset
      // manager expects.
      val assetPath = bundlePath.substringAfter("/android_asset/").trim('/')
      HostEngine.application.assets.open(assetPath).use { stream ->
        stream.readBytes()
      }
    } else {
      File(bundlePath).readBytes()
    }
    return bundleFile
  } else {
    DiagnosticLog.log("Cannot load dynamic render data before UniApp is created.");
    return null
  }
}

public fun requireUniDynamicSharedDataLoadBundleBytes(): (String) -> ByteArray? {
  return ::loadUniDynamicSharedDataBundleBytes;
}

public fun requireUniDynamicSharedDataStyleHostFactory(): ITemplateRenderStyleHostFactory {
  return TemplateRenderRuntimeConfigHolder.getStyleHostFactory();
}

public fun setUniDynamicSharedDataStyleHostFactory(factory: ITemplateRenderStyleHostFactory) {
  TemplateRenderRuntimeConfigHolder.setStyleHostFactory(factory);
}
