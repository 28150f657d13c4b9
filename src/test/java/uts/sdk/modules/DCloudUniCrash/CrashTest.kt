/*
 * Records one Java exception with CrashHelper, then drives the crash module by method id. Method 3
 * lists crash records as JSON objects with a type and a file path, and method 4 deletes a record
 * by its path. A name that matches no record leaves the list as it was. The real path removes both
 * the file on disk and its entry.
 */
package uts.sdk.modules.DCloudUniCrash

import android.app.Application
import io.dcloud.uniappxv.CrashHelper
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "_uni-crash": the crash file CrashHelper writes is listed, then deleted by its path. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashTest {
    /**
     * Spreads the varargs into the array the bridge takes and sends them to "_uni-crash" under the
     * given method id.
     */
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-crash", id, arrayOf(*args))

    @Test
    fun recordedCrashIsListedAndDeleted() {
        TestHost.install()
        CrashHelper.recordException(RuntimeEnvironment.getApplication(), IllegalStateException("boom"))

        @Suppress("UNCHECKED_CAST")
        val infos = call(3) as UTSArray<UTSJSONObject>
        assertEquals(1, infos.size)
        assertEquals("java", infos[0].getString("type"))
        val file = infos[0].getString("file")!!
        // The record's file holds the exception's message.
        assertEquals(true, File(file).readText().contains("boom"))

        // A name that is no record's path deletes nothing, as the count of 1 after it shows.
        call(4, "elsewhere.log")
        assertEquals(1, (call(3) as UTSArray<*>).size)
        call(4, file)
        assertFalse(File(file).exists())
        assertEquals(0, (call(3) as UTSArray<*>).size)
    }
}
