package uts.sdk.modules.utsOpenSchema

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError

private const val TAG = "utsOpenSchema"

/** The page's activity when there is one, else the app context (then the intent starts a new task). */
private fun hostContext(): Context =
    UTSAndroid.getUniActivity() ?: UTSAndroid.getAppContext() ?: throw UTSError("uts-openSchema: no app context")

private fun viewIntent(url: String, packageName: String?): Intent {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (!packageName.isNullOrEmpty()) intent.setPackage(packageName)
    return intent
}

/** Starts intent; false when no app on the device takes it. */
private fun start(intent: Intent): Boolean {
    val context = hostContext()
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        Log.w(TAG, "no app opens " + intent.data, e)
        false
    }
}

/** The function behind openSchema: opens url (a web address or another app's scheme) in the app that takes it. */
fun initOpenSchemaIntent(): (url: String) -> Unit = fun(url: String) {
    start(viewIntent(url, null))
}

/** The function behind canOpenURL: whether an app on the device takes url. */
fun initCanOpenUrl(): (url: String) -> Boolean = fun(url: String): Boolean {
    return viewIntent(url, null).resolveActivity(hostContext().packageManager) != null
}

val openSchema: (url: String) -> Unit by lazy { initOpenSchemaIntent() }

val canOpenURL: (url: String) -> Boolean by lazy { initCanOpenUrl() }

/** Opens url in the app packageName (any app that takes it when packageName is empty); false when none does. */
val startViewIntent: (url: String, packageName: String) -> Boolean = fun(url: String, packageName: String): Boolean {
    return start(viewIntent(url, packageName))
}

/** The package of the store that installed this app, or "" when it was installed otherwise. */
val installerPackageName: () -> String = fun(): String {
    val context = hostContext()
    val pm = context.packageManager
    val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        pm.getInstallSourceInfo(context.packageName).installingPackageName
    } else {
        @Suppress("DEPRECATION")
        pm.getInstallerPackageName(context.packageName)
    }
    return installer ?: ""
}

val appPackageName: () -> String = fun(): String {
    return hostContext().packageName
}
