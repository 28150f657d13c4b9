/*
 * Lets the user grant a folder through the system document-tree picker, then passes reads, writes,
 * listing, stat, search and copy on that tree to MindwaySafNative together with the app context.
 * pickFolder saves the callback in pendingPick, adds the activity-result hook the first time it
 * runs, and launches the picker. handleActivityResult later clears pendingPick and answers the
 * callback with adoptTree's result or "cancelled". Only one pick can be pending at a time. The
 * other functions pass their arguments straight through and return the String the native layer
 * produces.
 */
package uts.sdk.modules.mindwaySaf

import android.app.Activity
import android.content.Intent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.numberEquals

/**
 * 【职责】：SAF（系统文件夹授权）能力模块。让用户在系统文件管理器里授权一个文件夹作为"工作区"，
 * 之后即可在该树内以逻辑相对路径读写。
 */

// 只注册一次 onAppActivityResult，用于接收系统目录选择器的结果
var hooked = false

// 正在等待结果的文件夹选择回调
var pendingPick: ((treeName: String, code: String, message: String) -> Unit)? = null

// 系统文件夹选择的 requestCode
val REQ_OPEN_TREE: Number = 39101

// 文件夹选择（拉起系统目录选择器，结果经回调返回）
val pickFolder: (callback: (treeName: String, code: String, message: String) -> Unit) -> Unit = fun(callback: (treeName: String, code: String, message: String) -> Unit) {
  // With no activity the picker cannot be launched, so the callback is answered at once with code
  // "unavailable".
  val activity = UTSAndroid.getUniActivity()
  if (activity == null) {
    callback("", "unavailable", "no activity")
    return
  }
  // A second pick while one is pending is refused with "busy", so the first caller's callback is
  // not replaced.
  if (pendingPick != null) {
    callback("", "busy", "another pick is in flight")
    return
  }
  // hooked is never reset, so the hook is added at most once and stays registered;
  // handleActivityResult filters what it receives.
  if (!hooked) {
    hooked = true
    UTSAndroid.onAppActivityResult(fun(requestCode: Number, resultCode: Number, data: Intent?) {
      handleActivityResult(requestCode, resultCode, data)
    })
  }
  // Stored before launching so the result handler can find it; if the launch throws, it is cleared
  // again so later picks are not refused as "busy".
  pendingPick = callback
  try {
    MindwaySafNative.launchTreePicker(activity, REQ_OPEN_TREE)
  } catch (e: Throwable) {
    pendingPick = null
    callback("", "unavailable", "" + e)
  }
}

// 系统选择器回调：成功时回传 adoptTree 的结果，否则回传 cancelled
fun handleActivityResult(requestCode: Number, resultCode: Number, data: Intent?): Unit {
  val cb = pendingPick
  if (cb == null) return
  // A result with another requestCode returns here and leaves pendingPick set, so the pick stays
  // pending until REQ_OPEN_TREE arrives.
  if (!numberEquals(requestCode, REQ_OPEN_TREE)) return
  // Cleared before the callback runs, so the callback may start a new pick without getting "busy".
  pendingPick = null
  val uri = if (data != null) data.getData() else null
  if (numberEquals(resultCode, Activity.RESULT_OK) && uri != null) {
    // The flags of the returned intent go to adoptTree together with the chosen uri.
    val flags = if (data != null) data.getFlags() else 0
    // Success is reported as adoptTree's string in the first slot, with empty code and message.
    cb(MindwaySafNative.adoptTree(UTSAndroid.getAppContext()!!, uri, flags), "", "")
  } else {
    cb("", "cancelled", "")
  }
}

// 权限校验：返回 Boolean
val hasPermission: (treeUri: String) -> Boolean = fun(treeUri: String): Boolean {
  return MindwaySafNative.hasPermission(UTSAndroid.getAppContext()!!, treeUri)
}

// 树名
val treeName: (treeUri: String) -> String = fun(treeUri: String): String {
  return MindwaySafNative.treeName(UTSAndroid.getAppContext()!!, treeUri)
}

// 目录列举
val safList: (treeUri: String, logicalPath: String, recursive: Boolean, maxNodes: Number) -> String = fun(treeUri: String, logicalPath: String, recursive: Boolean, maxNodes: Number): String {
  return listFolder(treeUri, logicalPath, recursive, maxNodes)
}
fun listFolder(treeUri: String, logicalPath: String, recursive: Boolean, maxNodes: Number): String {
  return MindwaySafNative.list(UTSAndroid.getAppContext()!!, treeUri, logicalPath, recursive, maxNodes)
}

// 文件内容读取
val readText: (treeUri: String, logicalPath: String, limit: Number) -> String = fun(treeUri: String, logicalPath: String, limit: Number): String {
  return MindwaySafNative.readText(UTSAndroid.getAppContext()!!, treeUri, logicalPath, limit)
}

// 文件内容写入；mode 由原生层解释
val writeText: (treeUri: String, logicalPath: String, content: String, mode: String) -> String = fun(treeUri: String, logicalPath: String, content: String, mode: String): String {
  return writeTextFile(treeUri, logicalPath, content, mode)
}
fun writeTextFile(treeUri: String, logicalPath: String, content: String, mode: String): String {
  return MindwaySafNative.writeText(UTSAndroid.getAppContext()!!, treeUri, logicalPath, content, mode)
}

// 单个路径的属性
val safStat: (treeUri: String, logicalPath: String) -> String = fun(treeUri: String, logicalPath: String): String {
  return MindwaySafNative.stat(UTSAndroid.getAppContext()!!, treeUri, logicalPath)
}

// 文件搜索
val safSearch: (treeUri: String, query: String, maxNodes: Number) -> String = fun(treeUri: String, query: String, maxNodes: Number): String {
  return MindwaySafNative.search(UTSAndroid.getAppContext()!!, treeUri, query, maxNodes)
}

// 文件复制：本地路径先转换为绝对路径再交给原生层
val copyFile: (treeUri: String, logicalPath: String, localPath: String, toLocal: Boolean, mode: String) -> String = fun(treeUri: String, logicalPath: String, localPath: String, toLocal: Boolean, mode: String): String {
  // Only the local side goes through convert2AbsFullPath; the tree side stays a logical path, and
  // toLocal sets the direction of the copy.
  return MindwaySafNative.copyFile(UTSAndroid.getAppContext()!!, treeUri, logicalPath, UTSAndroid.convert2AbsFullPath(localPath), toLocal, mode)
}
