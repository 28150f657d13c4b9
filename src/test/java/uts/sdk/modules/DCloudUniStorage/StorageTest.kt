/*
 * Tests the storage module by method id through the bridge, with TestHost installed under a fixed
 * app id before each test. Method 1 stores a key and value and method 3 reads one back
 * synchronously. Methods 0 and 2 are the async set and get, and methods 5 and 4 return storage
 * info. Async forms go through the async helper, which blocks until complete runs.
 */
package uts.sdk.modules.DCloudUniStorage

import android.app.Application
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** The storage module as script calls it: "_uni-storage" through UTSBridge, ids as registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageTest {
    @Before
    fun host() = TestHost.install("__UNI__STORAGE")

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-storage", id, arrayOf(*args))

    /** Calls an async form and waits for complete; gives what success, fail and complete got. */
    private fun async(id: Int, options: UTSJSONObject): Triple<Any?, Any?, Any?> {
        val got = arrayOfNulls<Any?>(3)
        // complete counts the latch down, so the helper returns once complete has run. If it has
        // not run within five seconds, the assertTrue fails.
        val done = CountDownLatch(1)
        options["success"] = UTSCallback({ a -> got[0] = a[0]; null })
        options["fail"] = UTSCallback({ a -> got[1] = a[0]; null })
        options["complete"] = UTSCallback({ a -> got[2] = a[0]; done.countDown(); null })
        call(id, options)
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return Triple(got[0], got[1], got[2])
    }

    @Test
    fun valuesOfEachKindReadBackWithTheirKind() {
        val obj = _uO("name" to "x", "n" to 2, "nested" to _uO("ok" to true))
        val values = listOf<Any>("text", "123", 42, 2.5, true, obj, UTSArray<Any?>(1, "a", false))
        // Each value is stored under its own key, k0 to k6, and one more key, late, is set through
        // the async form.
        values.forEachIndexed { i, v -> call(1, "k$i", v) }
        async(0, _uO("key" to "late", "data" to 7))

        values.forEachIndexed { i, v ->
            val back = call(3, "k$i")
            // Every value must read back with the same string form. The message names its class,
            // so a failure shows which kind broke.
            assertEquals(v.javaClass.simpleName + " " + v, v.toString(), back.toString())
            // Plain values must also be equal, while objects and arrays are compared only by their
            // strings.
            if (v !is UTSJSONObject && v !is UTSArray<*>) assertEquals(v, back)
        }
        val (ok, _, _) = async(2, _uO("key" to "late"))
        assertEquals(7, (ok as GetStorageSuccess).data)
        // k5 holds obj: its nested fields still read as a number and a boolean, the boolean
        // through the dotted path nested.ok.
        assertEquals(2, (call(3, "k5") as UTSJSONObject).getNumber("n"))
        assertEquals(true, (call(3, "k5") as UTSJSONObject).getBoolean("nested.ok"))
    }

    @Test
    fun missingKeyFailsWithItsError() {
        val (ok, err, complete) = async(2, _uO("key" to "nothing-here"))
        assertNull(ok)
        err as UniError
        // A missing key fails with StorageDataNotFoundCode, and the same error reaches complete.
        // The synchronous read of that key returns null.
        assertEquals(StorageDataNotFoundCode, err.errCode)
        assertEquals("getStorage:fail data not found", err.errMsg)
        assertEquals(err, complete)
        assertNull(call(3, "nothing-here"))
    }

    @Test
    fun infoCountsKeysAndRemoveAndClearTakeThemAway() {
        // Method 9 is called first; info afterwards lists only a and b.
        call(9)
        call(1, "a", "1")
        call(1, "b", _uO("x" to "y".repeat(2000)))
        var info = call(5) as GetStorageInfoSuccess
        assertEquals(setOf("a", "b"), info.keys.toSet())
        assertEquals(2, info.currentSize)
        assertEquals(StorageLimitSizeKB, info.limitSize)

        async(6, _uO("key" to "b"))
        // Method 7 on a key never stored leaves info with a as its only key.
        call(7, "missing")
        info = (async(4, _uO()).first as GetStorageInfoSuccess)
        assertEquals(listOf("a"), info.keys.toList())
        assertNull(call(3, "b"))

        call(1, "c", 3)
        call(8)
        // Method 8 is called both directly and in async form. Its complete gets a
        // ClearStorageSuccess, and info then lists no keys.
        val (_, _, done) = async(8, _uO())
        assertTrue(done is ClearStorageSuccess)
        assertEquals(0, (call(5) as GetStorageInfoSuccess).keys.size)
        assertNull(call(3, "a"))
    }
}
