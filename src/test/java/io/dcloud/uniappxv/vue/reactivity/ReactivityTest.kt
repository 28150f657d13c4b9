/*
 * Drives VueReactivity through computed, watch, effect, EffectScope and toRefImpl over reactive
 * UTSJSONObject and UTS arrays. Each test records recomputations, callback arguments or cleanup
 * calls in plain lists and asserts their exact content and order. Assignments are followed
 * directly by assertions with no flush step, so callbacks must already have run. The rest covers
 * the log JSON of reactive values and the shared helpers for query strings, style text and name
 * cases.
 */
package io.dcloud.uniappxv.vue.reactivity

import com.google.gson.JsonObject
import io.dcloud.uniappxv.vue.shared.camelize
import io.dcloud.uniappxv.vue.shared.hyphenate
import io.dcloud.uniappxv.vue.shared.isOn
import io.dcloud.uniappxv.vue.shared.parseQuery
import io.dcloud.uniappxv.vue.shared.parseStringStyle
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Reactive state as templates use it: a computed over a reactive object, a watcher, and an effect
 * over a reactive array, all on one VueReactivity.
 */
class ReactivityTest {
    /**
     * JUnit makes a new test-class instance per test, so every test gets its own VueReactivity.
     */
    private val reactivity = VueReactivity()

    @Test
    fun computedRecomputesOncePerChangeAndWatcherSeesOldAndNew() {
        val state = reactivity.reactive(UTSJSONObject().also { it["count"] = 1 })
        var computations = 0
        val doubled = computed(reactivity) {
            computations++
            (state["count"] as Number).toInt() * 2
        }
        val seen = ArrayList<Pair<Any?, Any?>>()
        watch(reactivity, { state["count"] }, { value: Any?, old: Any?, _: Any? -> seen.add(value to old) })

        // Reading twice with no change computes only once: the value is cached after the first
        // read.
        assertEquals(2, doubled.value)
        assertEquals(2, doubled.value)
        assertEquals(1, computations)

        // After a change, the next read recomputes once, and the watcher has already been called
        // with (new, old) = (5, 1).
        state["count"] = 5
        assertEquals(10, doubled.value)
        assertEquals(10, doubled.value)
        assertEquals(2, computations)
        assertEquals(listOf<Pair<Any?, Any?>>(5 to 1), seen)

        // Writing the same value again changes nothing.
        state["count"] = 5
        assertEquals(10, doubled.value)
        assertEquals(2, computations)
        assertEquals(1, seen.size)
    }

    @Test
    fun pushOnReactiveArrayReRunsEffect() {
        // The effect runs once on creation, recording length 2, and push(3) makes it run again
        // with length 3.
        val list = reactivity.reactive(utsArrayOf<Any?>(1, 2))
        val lengths = ArrayList<Int>()
        effect(reactivity, { lengths.add(list.length.toInt()) })
        list.push(3)
        assertEquals(listOf(2, 3), lengths)
    }

    @Test
    fun effectAndWatcherCleanupsRunBeforeTheNextRun() {
        val state = reactivity.reactive(UTSJSONObject().also { it["n"] = 1 })
        val cleaned = ArrayList<String>()
        effect(reactivity, {
            cleaned.add("effect ran ${state["n"]}")
            reactivity.onEffectCleanup({ cleaned.add("effect cleanup") })
        })
        watch(reactivity, { state["n"] }, { _: Any?, _: Any?, onCleanup: Any? ->
            reactivity.onWatcherCleanup({ cleaned.add("watcher cleanup") })
            (onCleanup as (() -> Unit) -> Unit)({ cleaned.add("onCleanup") })
        })
        state["n"] = 2
        state["n"] = 3
        // The effect's cleanup runs before each of its reruns. The watcher only records cleanups,
        // so its two entries come from the cleanups of its first run (n = 2) running before its
        // second run (n = 3). Those come after the effect's third run, with the onWatcherCleanup
        // entry before the onCleanup one.
        assertEquals(listOf("effect ran 1", "effect cleanup", "effect ran 2", "effect cleanup", "effect ran 3", "watcher cleanup", "onCleanup"), cleaned)
    }

    @Test
    fun disposeCallbacksRunWhenTheScopeStops() {
        val scope = EffectScope(false, reactivity)
        var disposed = 0
        // onScopeDispose is called inside run, so the callback is attached to this scope.
        scope.run<Any?> { reactivity.onScopeDispose { disposed++ } }
        scope.stop()
        // stop runs the dispose callback exactly once.
        assertEquals(1, disposed)
    }

    @Test
    fun computedWhoseGetterGivesNullReadsNull() {
        val name = computed<String?>(reactivity) { null }
        assertNull(name.value)
    }

    @Test
    fun watcherSeesASourceThatBecomesNull() {
        val state = reactivity.reactive(UTSJSONObject().also { it["name"] = "a" })
        val seen = ArrayList<Pair<Any?, Any?>>()
        watch(reactivity, { state["name"] }, { value: Any?, old: Any?, _: Any? -> seen.add(value to old) })
        state["name"] = null
        // A change to null still reaches the watcher, with the old value "a".
        assertEquals(listOf<Pair<Any?, Any?>>(null to "a"), seen)
    }

    @Test
    fun refToAnUnsetPropertyReadsNull() {
        val state = reactivity.reactive(UTSJSONObject())
        // A ref to a key the object never had reads null rather than throwing.
        assertNull(toRefImpl<Any?>(reactivity, state, "name").value)
    }

    @Test
    fun logShowsEqualButDistinctFieldsWholeAndAListInsideItselfOnce() {
        val self = arrayListOf<Any?>()
        self.add(self)
        val state = reactivity.reactive(UTSJSONObject().also { it["a"] = arrayListOf(1); it["b"] = arrayListOf(1); it["c"] = self })
        // The path into the log JSON is value.properties, one object per field.
        val items = ((state as IUTSReactive<*>).toLogV2Simple() as JsonObject).getAsJsonObject("value").getAsJsonArray("properties").map { it.asJsonObject }
        // a and b hold equal but distinct lists, and both are logged with their contents; c is
        // logged too.
        assertEquals(listOf(true, true, true), items.map { it.has("value") })
        // Met again inside itself, the list is shown by class name only.
        assertFalse(items[2].getAsJsonObject("value").getAsJsonArray("properties")[0].asJsonObject.has("value"))
    }

    @Test
    fun logListsTheItemsOfAReactiveArray() {
        val logged = (reactivity.reactive(utsArrayOf<Any?>(1, 2)) as IUTSReactive<*>).toLogV2Simple() as JsonObject
        // A reactive array is logged with subType "array" and one property per item.
        assertEquals("array", logged["subType"].asString)
        assertEquals(2, logged.getAsJsonObject("value").getAsJsonArray("properties").size())
    }

    @Test
    fun queryTurnsEveryPlusIntoASpace() {
        // A plus becomes a space in keys as well as in values.
        val query = parseQuery("?q=a+b+c&x+y+z=1")
        assertEquals("a b c", query.get("q"))
        assertEquals("1", query.get("x y z"))
    }

    @Test
    fun styleTextKeepsAValueWithColons() {
        // Only the first colon separates a name from its value, so the colon inside the URL stays
        // part of the value.
        assertEquals("url(http://a.b/c.png)", parseStringStyle("background: url(http://a.b/c.png); color: red").get("background"))
    }

    @Test
    fun sharedNamesAndStyleTextFollowTheirPatterns() {
        assertEquals("borderTopWidth", camelize("border-top-width"))
        assertEquals("border-top-width", hyphenate("borderTopWidth"))
        // isOn accepts "onClick" but not "once": the "on" prefix alone is not enough.
        assertEquals(listOf(true, false), listOf("onClick", "once").map { isOn(it) })
        // The trailing comment is dropped from the value.
        assertEquals("red", parseStringStyle("color: red /* main */").get("color"))
    }
}
