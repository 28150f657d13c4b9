/*
 * Calls the script-to-Kotlin bridges of a started app the way the engine does, and reads what
 * comes back. Synchronous calls return a BridgeInvokeResult whose json is parsed here.
 * Asynchronous answers and callbacks are gathered by UniappxEngine under the callback pointer
 * passed in, so tests idle the main looper until the expected count arrives. The timer and
 * animation-frame tests read the timer ids and frames the engine recorded, after a baseline taken
 * before scheduling.
 */
package io.dcloud.uniappxv.bridge

import android.os.Looper
import chat.mindway.pro.AppStartTest
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.js_invoke.Emitter
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackRunnable
import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.UniappxEngine

/**
 * The bridges between script and Kotlin in the started app, entered where the engine enters them:
 * the two NativeChannel objects (reached by name, as over JNI), the event bus and the JS timers.
 * What Kotlin hands back to script is read from the engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class BridgeJobsTest {
    /**
     * Each test gets a freshly started app with a page whose id scopes every bridge call.
     */
    @get:Rule
    val started = StartedApp()
    private val app: UniApp2 get() = started.app
    private val pageId: String get() = started.page.pageId.toString()

    /**
     * Both bridges are reached by fully qualified name, because both classes are called
     * NativeChannel.
     */
    private fun channel(name: String) = Class.forName(name)

    /**
     * Calls the JSON bridge's static sync entry with the page id, the JSON call description, a
     * callback pointer (0 where none is wanted) and optional numbered buffers. The answer's json
     * is returned as an object.
     */
    private fun jsonSync(options: String, pointer: Long, buffers: Map<Int, ByteBuffer>? = null): JSONObject {
        val result = channel("io.dcloud.uniappxv.json_bridge.core.NativeChannel")
            .getMethod("invokeSyncInKotlin", String::class.java, String::class.java, Long::class.java, Map::class.java)
            .invoke(null, pageId, options, pointer, buffers) as BridgeInvokeResult
        return JSON.parseObject(result.json)
    }

    /**
     * Calls the generated bridge's static sync entry with the module name, method id and
     * parameters in an array. The remaining arguments are fixed as null, 0, false and no buffers,
     * and the callback pointer comes last.
     */
    private fun genSync(module: String, methodId: Int, pointer: Long, vararg params: Any?): JSONObject {
        val result = channel("io.dcloud.uniappxv.gen_bridge.NativeChannel").getMethod(
            "invokeSyncInKotlin", String::class.java, String::class.java, Int::class.java, Any::class.java,
            Int::class.java, Array<Any?>::class.java, Boolean::class.java, Map::class.java, Long::class.java,
        ).invoke(null, pageId, module, methodId, null, 0, arrayOf(*params), false, null as Map<Int, ByteBuffer>?, pointer) as BridgeInvokeResult
        return JSON.parseObject(result.json)
    }

    /** Idles the main looper until the engine got [count] results for the callback, at most 5 s. */
    private fun awaitCallbacks(pointer: Long, count: Int): List<JSONObject> {
        // Five seconds in nanoseconds. Each loop turn advances the looper 20 ms and yields so work
        // on other threads can post its result.
        val deadline = System.nanoTime() + 5_000_000_000L
        while (UniappxEngine.callbackResults(pointer).size < count && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.yield()
        }
        return UniappxEngine.callbackResults(pointer).map { JSON.parseObject(it) }
    }

    @Test
    fun jsonFormCallsAModuleFunctionAndAnswersItsResultErrorsAndCallbacks() {
        // The prefix is left open, so each call appends its params and the closing brace.
        val brightness = """{"package":"uts.sdk.modules.DCloudUniScreenBrightness","class":"IndexKt","type":"static","name":"normalizeBrightness""""
        // 1.5 comes back as 1; with -0.2 giving 0 further down, the result is kept within 0 to 1.
        assertEquals(1, jsonSync("$brightness,\"params\":[1.5]}", 0).getIntValue("params"))
        val unknown = jsonSync("""{"class":"uts.sdk.modules.DCloudUniScreenBrightness.IndexKt","name":"brighten","params":[1]}""", 0)
        assertTrue(unknown.getString("errMsg"), unknown.getString("errMsg").startsWith("uts method error::java.lang.NoSuchMethodException"))
        val wrongCount = jsonSync("$brightness,\"params\":[1,2]}", 0)
        // A call with two parameters is reported with the method name and the count it got.
        assertTrue(wrongCount.getString("errMsg"), wrongCount.getString("errMsg").contains("normalizeBrightness(2)"))

        val parsed = jsonSync("""{"class":"io.dcloud.uts.JSON","name":"parse","params":["{\"who\":\"mindway\",\"n\":2}"]}""", 0)
        assertEquals("mindway", parsed.getJSONObject("params").getString("who"))
        assertEquals("{\"n\":2}", jsonSync("""{"class":"io.dcloud.uts.JSON","name":"stringify","params":[{"n":2}]}""", 0).getString("params"))
        // An ArrayBuffer argument names one of the call's buffers; handed back, it keeps that id.
        val result = "uts.sdk.modules.DCloudUniFileSystemManager.ReadSuccessCallbackResult"
        val made = jsonSync("""{"class":"$result","type":"construct","params":[3,{"__uni_type":"Arraybuffer","value":4}]}""", 0, mapOf(4 to ByteBuffer.wrap(byteArrayOf(1, 2, 3))))
        // The object built above is read through the id the construct call returned.
        val read = jsonSync("""{"class":"$result","type":"getter","id":${made.getIntValue("params")},"name":"arrayBuffer"}""", 0)
        assertEquals(4, read.getJSONObject("params")?.getIntValue("value"))

        // A callback id in the place of a function parameter: the timer calls script back.
        jsonSync("""{"class":"io.dcloud.uts.UTSTimerKt","name":"setTimeout","params":[7,10]}""", 41L)
        val called = awaitCallbacks(41L, 1).single()
        assertEquals(7, called.getIntValue("id"))

        channel("io.dcloud.uniappxv.json_bridge.core.NativeChannel")
            .getMethod("invokeAsyncInKotlin", String::class.java, String::class.java, Long::class.java, Map::class.java)
            .invoke(null, pageId, "$brightness,\"params\":[-0.2]}", 42L, null)
        val answer = awaitCallbacks(42L, 1).single()
        // An async call answers through its pointer with a message of type "return" carrying the
        // result.
        assertEquals("return", answer.getString("type"))
        assertEquals(0, answer.getIntValue("params"))
    }

    @Test
    fun generatedFormCallsARegisteredModuleWithValuesAndCallbacks() {
        // Method 9 is called with no parameters before anything is stored.
        genSync("_uni-storage", 9, 0)
        genSync("_uni-storage", 1, 0, "count", 3)
        genSync("_uni-storage", 1, 0, "who", mapOf("name" to "mindway"))
        // Method 1 stores a key and value, and method 3 reads one back synchronously. The error
        // below names method 3 getStorageSync.
        assertEquals(3, genSync("_uni-storage", 3, 0, "count").getIntValue("params"))
        assertEquals("mindway", genSync("_uni-storage", 3, 0, "who").getJSONObject("params").getString("name"))

        // An object marked UTSCallback with value 5 stands in for the success function, so the
        // reply carries id 5.
        val success = mapOf("__uni_type" to "UTSCallback", "value" to 5)
        genSync("_uni-storage", 2, 43L, mapOf("key" to "count", "success" to success))
        val reply = awaitCallbacks(43L, 1).single()
        assertEquals(5, reply.getIntValue("id"))
        assertEquals(3, reply.getJSONArray("params").getJSONObject(0).getIntValue("data"))

        assertEquals("methodId 99 not found in module _uni-storage", genSync("_uni-storage", 99, 0).getString("errMsg"))
        assertEquals(
            "getStorageSync parameters length error, got 2 parameters",
            genSync("_uni-storage", 3, 0, "a", "b").getString("errMsg"),
        )
    }

    @Test
    fun releasedCallbackDrainReturnsToTheThreadThatRunsIt() {
        // The runnable runs on its own daemon thread. A drain that failed to return would keep the
        // thread alive past the 5 s join without keeping the JVM from exiting.
        val runner = Thread(NativeCallbackRunnable()).apply { isDaemon = true; start() }
        runner.join(5_000)
        assertFalse(runner.isAlive)
    }

    @Test
    fun emitterDeliversAnEventOnceToAOnceListenerAndAlwaysToAnOnListener() {
        val once = ArrayList<Any?>()
        val always = ArrayList<Any?>()
        assertNotNull(Emitter.once("ping", { value: Any? -> once.add(value) }))
        val onId = Emitter.on("ping", { value: Any? -> always.add(value) })
        Emitter.emit("ping", 1)
        Emitter.emit("ping", 2)
        Emitter.off("ping", onId)
        Emitter.emit("ping", 3)

        // Emitted ints come back as the Doubles 1.0 and 2.0. The once listener got only the first
        // event, and removing the on listener by its id kept event 3 from it.
        assertEquals(listOf<Any?>(1.0), once)
        assertEquals(listOf<Any?>(1.0, 2.0), always)
    }

    @Test
    fun timersFireAfterTheirDelayUnlessCancelledAndFramesTick() {
        val looper = shadowOf(Looper.getMainLooper())
        // The layout the page's start left for the next frame would hold the timers back until it runs.
        repeat(2) { looper.idleFor(Duration.ofMillis(17)) }
        val appId = app.id
        // Timers fired by earlier work are skipped by comparing only the ids recorded after this
        // count.
        val before = UniappxEngine.firedTimers(appId).size
        Bridge.scheduleJSTimer(appId, 11, 100, false)
        Bridge.scheduleJSTimer(appId, 12, 100, false)
        // Timer 13 repeats every 40 ms, while 11 and 12 each fire once after 100 ms.
        Bridge.scheduleJSTimer(appId, 13, 40, true)
        Bridge.cancelJSTimer(appId, 12)
        looper.idleFor(Duration.ofMillis(90))
        // By 90 ms, timer 13 has fired at 40 and 80, timer 12 was cancelled, and timer 11's 100 ms
        // have not yet passed.
        assertEquals(listOf(13, 13), UniappxEngine.firedTimers(appId).drop(before))
        Bridge.cancelJSTimer(appId, 13)
        looper.idleFor(Duration.ofMillis(200))
        // After timer 13's cancellation, the next 200 ms bring only timer 11.
        assertEquals(listOf(13, 13, 11), UniappxEngine.firedTimers(appId).drop(before))

        val frames = UniappxEngine.animationFrames(appId).size
        Bridge.scheduleJSAnimationFrame(appId)
        looper.idleFor(Duration.ofMillis(100))
        // One scheduled frame adds exactly one recorded animation frame.
        assertEquals(frames + 1, UniappxEngine.animationFrames(appId).size)
    }
}
