/*
 * Exercises the event module by id in a started app. Method 0 registers an $on listener and
 * returns its id, 1 removes it by event name and id, 2 registers a $once listener, and 3 emits.
 * The emits show that the once listener fires a single time, while the on listener keeps firing
 * until removed.
 */
package uts.sdk.modules.DCloudUniEvent

import chat.mindway.pro.AppStartTest
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "_uni-event" in the started app: a $once listener hears the first emit only; $off silences an $on
 * listener; a blank event name registers nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class EventTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-event", id, arrayOf(*args))

    @Test
    fun onceListenerHearsOneEmit() {
        StartedApp.start()

        val once = mutableListOf<Any?>()
        val on = mutableListOf<Any?>()
        call(2, "ping", fun(payload: Any?) { once.add(payload) })
        // The returned number is the id that method 1 needs to remove this listener.
        val id = call(0, "ping", fun(payload: Any?) { on.add(payload) }) as Number
        call(3, "ping", "first")
        call(3, "ping", "second")
        assertEquals(listOf<Any?>("first"), once)
        assertEquals(listOf<Any?>("first", "second"), on)

        // With the on listener removed, the third emit reaches no one, so on keeps its two
        // entries.
        call(1, "ping", id)
        call(3, "ping", "third")
        assertEquals(2, on.size)

        // Blank names, a space or an empty string, make both $on and $once return null.
        assertNull(call(0, " ", fun(payload: Any?) { on.add(payload) }))
        assertNull(call(2, "", fun(payload: Any?) { on.add(payload) }))
    }
}
