/*
 * Empties the share folder under the external cache directory when the application starts. The
 * folder check runs on the calling thread, and the deletions run in a coroutine on the IO
 * dispatcher, so onCreate does not wait for them.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import android.app.Application
import io.dcloud.uts.UTSAndroidHookProxy
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareWithSystemHook: UTSAndroidHookProxy {
    override fun onCreate(application: Application) {
        // 原生应用被打开时清理分享缓存目录
        val cachePath =
            application.getExternalCacheDir()?.path + "/share"
        deleteFilesOnly(File(cachePath))
    }

    private fun deleteFilesOnly(folder: File) {
        // A path that is missing or is a plain file stops here, and no coroutine is launched.
        if (folder.exists() && folder.isDirectory) {
            GlobalScope.launch(Dispatchers.IO) {
                // 只删除文件，不处理子目录
                folder.listFiles()?.forEach { file ->
                    if (file.isFile) {
                        // The result of delete is ignored, so a file that cannot be removed stays
                        // without any report.
                        file.delete()
                    }
                }
            }
        }
    }
}
