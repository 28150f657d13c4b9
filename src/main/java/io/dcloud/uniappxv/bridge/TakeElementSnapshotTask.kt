/*
 * Saves a cropped bitmap to a path and reports the outcome through Ref holders, releasing a
 * CountDownLatch for a waiting thread.
 */
package io.dcloud.uniappxv.bridge

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref

private fun runSnapshotTask(
    filePath: Ref.ObjectRef<String?>,
    cropped: Bitmap,
    pathname: String,
    errObj: Ref.ObjectRef<Throwable?>,
    latch: java.util.concurrent.CountDownLatch
) {
    try {
        val success: Boolean =
            io.dcloud.uniappxv.ColorParser2.saveBitmap(cropped, pathname)
        // The result is "S:" plus the path on success, otherwise a fixed "F:" message.
        filePath.element = if (success) "S:" + pathname else "F:Snapshot failed"
    } catch (t: Throwable) {
        errObj.element = t
        filePath.element = "F:Snapshot failed"
    } finally {
        // Counting down in finally releases the waiter even when saving throws.
        latch.countDown()
    }
}
