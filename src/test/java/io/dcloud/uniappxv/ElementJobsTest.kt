/*
 * Drives the first page of an app started by the StartedApp rule through element work under
 * Robolectric. It covers building and querying the element tree, style properties mirrored onto
 * Android views, engine layout records, transitions, keyframe animations, taps, hover styles,
 * custom native views, fixed layers and backdrop blur. Each test binds elements to native views
 * with started.bound and hands layout with started.layOut. It advances the paused main looper with
 * idleFor, so frame callbacks run at a known pace. Assertions read back both the element API and
 * the View fields it drives.
 */
package io.dcloud.uniappxv

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniHoverClassElementImpl
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniResizeObserver
import io.dcloud.uniappxv.runtime.UniResizeObserverEntry
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Elements, style, layout, drawing and events on the first page of the started app. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ElementJobsTest {
    /**
     * The rule starts MainActivity before each test and tears every tracked activity and the app
     * down after it, so page and activity are valid only inside a test.
     */
    @get:Rule
    val started = StartedApp()

    /**
     * Read through the rule on each use, because the page exists only after the rule's before step
     * has run.
     */
    private val page get() = started.page

    /**
     * A view element appended to the body with the rule's default native view made for its node
     * id, then rendered once, so getAndroidView gives a view that is already parented.
     */
    private fun boundView(): UniElement = started.bound(page.createViewElement())

    /**
     * Each record is element id, x, y, width and height in px, plus two values for a scroll
     * container's content size; the rule packs them into the engine's buffer and renders.
     */
    private fun layOut(vararg records: IntArray) = started.layOut(*records)

    @Test(timeout = 60_000)
    fun treeIsBuiltQueriedAndChanged() {
        val body = page.bodyElement
        val card = page.createViewElement()
        val title = page.createTextElement()
        val icon = page.createImageElement()
        card.setAttribute("class", "card big")
        card.setAttribute("data-role", "summary")
        card.setAttribute("id", "first")
        body.appendChild(card)
        // The id changes after the element is in the body, so the page's id lookup must be
        // re-keyed: "first" then finds nothing, as checked below.
        card.setAttribute("id", "summary")
        card.appendChild(title)
        // insertBefore puts icon ahead of title, so the children read icon, title.
        card.insertBefore(icon, title)

        assertEquals(listOf<UniElement>(icon, title), card.children.toList())
        assertSame(title, icon.nextSibling)
        assertSame(icon, title.previousSibling)
        assertSame(card, body.querySelector(".big"))
        // A tag selector: the text element is found by its tag name alone.
        assertSame(title, body.querySelector("text"))
        // dataset drops the data- prefix, so data-role reads back as role.
        assertEquals("summary", card.dataset["role"])
        assertSame(card, page.findElementByElementId(card.nodeId))
        assertSame(card, page.getElementById("summary"))
        assertNull(page.getElementById("first"))

        card.removeChild(icon)
        // Removing the id attribute must also drop the element from getElementById.
        card.removeAttribute("data-role")
        card.removeAttribute("id")
        assertNull(page.getElementById("summary"))
        assertEquals(listOf<UniElement>(title), card.children.toList())
        assertNull(icon.parentElement)
        assertNull(card.dataset["role"])
        // A selector that matches nothing gives an empty result rather than null.
        assertEquals(0, body.querySelectorAll(".small").size)
    }

    @Test(timeout = 60_000)
    fun subtreeIsConnectedAndADestroyedElementLeavesItsParentAndItsId() {
        val card = page.createViewElement()
        val title = page.createTextElement()
        card.appendChild(title)
        title.setAttribute("id", "title")
        page.bodyElement.appendChild(card)
        // isConnected holds for a descendant once its ancestor joins the body, even though title
        // got its id before card was attached.
        assertTrue(title.isConnected)

        // destroy both detaches title from card and removes its id from the page's lookup.
        title.destroy()
        assertEquals(0, card.children.size)
        assertNull(page.getElementById("title"))
    }

    @Test(timeout = 60_000)
    fun styleSetIsReadBackAndSeenOnTheView() {
        val element = boundView()
        val view = element.getAndroidView<View>()!!
        // Bound elements hang their view directly under the body view.
        assertSame(page.contentView.bodyView, view.parent)

        element.style.setProperty("opacity", "0.5")
        element.style.setProperty("background-color", "#ff0000")
        element.style.setProperty("border-radius", "8px")
        // An unknown property is accepted without throwing and reads back as an empty string, as
        // checked below.
        element.style.setProperty("no-such-property", "1")
        // The engine stand-in sizes an element whose style sets width and height, in the layout of
        // the frame after.
        element.style.setProperty("width", "100px")
        element.style.setProperty("height", "50px")
        // Two renders are needed because sizing lands in the frame after the style change; with
        // one render, width and height would still be 0.
        started.render()
        started.render()

        assertEquals(0.5f, view.alpha, 0.001f)
        assertEquals(listOf(100, 50), listOf(view.width, view.height))
        // The stored value is compared as parsed ARGB, so the check does not depend on how the
        // colour text is written back.
        assertEquals(0xFFFF0000.toInt(), ColorParser2.parseColor(element.style.getPropertyValue("background-color"), 0))
        assertEquals("", element.style.getPropertyValue("no-such-property"))
        // Background colour and radius go to a RoundedBorderDrawable on the view, not to a plain
        // colour drawable.
        val background = view.background as RoundedBorderDrawable
        assertEquals(0xFFFF0000.toInt(), background.backgroundColor)
        // The radii are stored in device px: 8 CSS px times HostEngine.scale, for example 16 at
        // scale 2; this reads index 0 of the eight values.
        assertEquals(8 * HostEngine.scale, FloatArray(8).also { background.getBorderRadii(it) }[0], 0.01f)
        // The style keeps the text as written, while the drawable holds the scaled number.
        assertEquals("8px", element.style.getPropertyValue("border-radius"))
        // A property removed leaves the view too.
        element.style.setProperty("opacity", null)
        assertEquals(1f, view.alpha, 0.001f)
    }

    @Test(timeout = 60_000)
    fun engineLayoutMovesAndSizesTheViewAndReachesResizeObservers() {
        val element = boundView()
        val sizes = ArrayList<Number>()
        // The observer records the inline border-box size of each entry it is told about.
        UniResizeObserver { entries: UTSArray<UniResizeObserverEntry> ->
            for (entry in entries) sizes.add(entry.borderBoxSize[0].inlineSize)
        }.observe(element)

        // Places the element at x 10, y 20, 100 by 50 device px.
        layOut(intArrayOf(element.nodeId, 10, 20, 100, 50))

        val view = element.getAndroidView<View>()!!
        assertEquals(listOf(10, 20, 100, 50), listOf(view.left, view.top, view.width, view.height))
        // offsetWidth is in CSS px: 100 device px divided by the scale, for example 50 at scale 2.
        assertEquals(100 / HostEngine.scale, element.offsetWidth.toFloat(), 0.01f)
        // This only checks that a notification came; the sizes reported are not compared.
        assertTrue("resize observer not told: $sizes", sizes.isNotEmpty())
    }

    @Test(timeout = 60_000)
    fun opacityTransitionRunsAndEndsAtItsValue() {
        val element = boundView()
        layOut(intArrayOf(element.nodeId, 0, 0, 100, 100))
        val ended = ArrayList<String>()
        element.on("transitionend") { ended.add("end") }
        // The transition is declared before opacity changes, so the change animates instead of
        // jumping.
        element.style.setProperty("transition", "opacity 200ms linear")
        val view = element.getAndroidView<View>()!!

        element.style.setProperty("opacity", "0.2")
        // Just after the change the view still shows the start value 1, because the transition
        // advances only on frames.
        assertEquals("the transition jumped", 1f, view.alpha, 0.001f)
        // Frames come as the clock moves (AppStartTest.pauseFrames): one for each step.
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }

        // Thirty steps of 17 ms make 510 ms, more than the 200 ms duration, so opacity has reached
        // 0.2 and transitionend fired exactly once.
        assertEquals(0.2f, view.alpha, 0.001f)
        assertEquals(listOf("end"), ended)
        // A zero duration sets the value at once.
        element.style.setProperty("transition", "opacity 0ms")
        element.style.setProperty("opacity", "0.7")
        // This is checked without idling the looper: a zero duration must apply at once.
        assertEquals(0.7f, view.alpha, 0.001f)
    }

    @Test(timeout = 60_000)
    fun transitionPropertyNoneStopsRunningTransitionsWithoutEnd() {
        val element = boundView()
        layOut(intArrayOf(element.nodeId, 0, 0, 100, 100))
        val ended = ArrayList<String>()
        element.on("transitionend") { ended.add("end") }
        element.style.setProperty("transition", "opacity 200ms linear, background-color 200ms linear")
        element.style.setProperty("opacity", "0.2")
        element.style.setProperty("background-color", "#ff0000")

        // Set while both 200 ms transitions run; the 510 ms idled below would otherwise cover them
        // and fire transitionend.
        element.style.setProperty("transition-property", "none")
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        assertEquals(emptyList<String>(), ended)
    }

    @Test(timeout = 60_000)
    fun animationRunsItsKeyframesToTheEndAndCancelGoesBack() {
        val element = boundView()
        layOut(intArrayOf(element.nodeId, 0, 0, 100, 100))
        val view = element.getAndroidView<View>()!!
        val told = ArrayList<String>()
        // Two keyframes take opacity from 1 to 0.2, given as UTSJSONObject as app code passes
        // them.
        val keyframes = utsArrayOf(UTSJSONObject(mapOf("opacity" to 1)), UTSJSONObject(mapOf("opacity" to 0.2)))
        val main = shadowOf(android.os.Looper.getMainLooper())

        // A 10 s duration leaves the animation mid-way after the few frames below; fill forwards
        // keeps the last keyframe once finished.
        val finished = element.animate(keyframes, UTSJSONObject(mapOf("duration" to 10_000, "fill" to "forwards")))
        finished.onfinish = { told.add("finish") }
        // A few frames.
        repeat(10) { main.idleFor(Duration.ofMillis(17)) }
        // Only about 170 ms of 10 000 ms have passed, so opacity must have left 1 but still be
        // above 0.5.
        assertTrue("not on its way: ${view.alpha}", view.alpha < 1f && view.alpha > 0.5f)
        // finish jumps to the end at once and runs onfinish; with fill forwards, 0.2 stays on the
        // view.
        finished.finish()
        assertEquals(0.2f, view.alpha, 0.001f)
        assertEquals(listOf("finish"), told)
        assertEquals("finished", finished.playState)

        // Resets opacity to 1, which gives the second animation its start value and the value to
        // return to on cancel.
        element.style.setProperty("opacity", "1")
        // This overload passes only the duration, as a number.
        val cancelled = element.animate(keyframes, 10_000)
        cancelled.oncancel = { told.add("cancel") }
        repeat(10) { main.idleFor(Duration.ofMillis(17)) }
        assertTrue("not on its way: ${view.alpha}", view.alpha < 1f)
        // cancel removes the animation's effect, so the view returns to the style's opacity 1, and
        // oncancel runs without a second finish.
        cancelled.cancel()
        assertEquals(1f, view.alpha, 0.001f)
        assertEquals(listOf("finish", "cancel"), told)
    }

    @Test(timeout = 60_000)
    fun tapReachesTheListenerOfTheViewUnderItOnly() {
        val element = boundView()
        layOut(intArrayOf(element.nodeId, 0, 0, 100, 100))
        val targets = ArrayList<Any?>()
        element.on("click") { targets.add(it?.target) }
        val view = element.getAndroidView<View>()!!
        // Both locations are in window coordinates; their difference turns a point in the element
        // into content-view coordinates for dispatchTouchEvent.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val shell = IntArray(2).also { page.contentView.getLocationInWindow(it) }

        // Offset 50, 50 is the centre of the 100 by 100 element.
        tap(at[0] - shell[0] + 50f, at[1] - shell[1] + 50f)
        // Offset 150 px down is past the element's 100 px height, so this tap must reach no
        // listener.
        tap(at[0] - shell[0] + 50f, at[1] - shell[1] + 150f)

        // Exactly one click arrived, from the first tap, and its target is the element itself.
        assertEquals(listOf<Any?>(element), targets)
    }

    @Test(timeout = 60_000)
    fun hoverStyleLeavesWithTheHover() {
        // The cast gives access to hover and setHoverStyles.
        val element = boundView() as UniHoverClassElementImpl
        layOut(intArrayOf(element.nodeId, 0, 0, 100, 100))
        // The hover style sets a transform the element itself has none of.
        element.hover(true)
        // The value is the transform applied while hovered, halving the size.
        element.setHoverStyles(mapOf(85 to "scale(0.5)"))
        val view = element.getAndroidView<View>()!!
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val shell = IntArray(2).also { page.contentView.getLocationInWindow(it) }

        tap(at[0] - shell[0] + 50f, at[1] - shell[1] + 50f)
        // Right after the tap the hover transform is on the view.
        assertEquals(0.5f, view.scaleX, 0.001f)
        // After hover-stay-time (400 ms) the element is as it was.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1f, view.scaleX, 0.001f)
    }

    /**
     * Sends a down and an up 50 ms apart at one point of the content view, then settles one round
     * so the click posted to other threads reaches listeners.
     */
    private fun tap(x: Float, y: Float) {
        // Both events carry the same down time, as events of one gesture do.
        val down = SystemClock.uptimeMillis()
        page.contentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        page.contentView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        started.settle(1)
    }

    @Test(timeout = 60_000)
    fun customNativeElementBindsAnAndroidViewOnInit() {
        // A native-view element whose Android view is supplied by app code in its init listener.
        val element = page.createNativeViewElement()
        val label = TextView(started.activity).apply { text = "embedded" }
        var inits = 0
        // init fires while the element is bound, and the listener binds the TextView there.
        element.on("init") {
            inits++
            (element as UniNativeViewElement).bindAndroidView(label)
        }
        // bound makes a custom native view for this element instead of the default one.
        started.bound(element) { it.createNativeCustomView() }

        // init must fire exactly once through binding and rendering.
        assertEquals(1, inits)
        // Walks up from the label until it reaches the body view or the top, since the bound view
        // may sit inside wrappers.
        var parent = label.parent
        while (parent != null && parent !== page.contentView.bodyView) parent = parent.parent
        assertSame("the bound view is not in the page", page.contentView.bodyView, parent)
    }

    @Test(timeout = 60_000)
    fun fixedChildLeavesTheFixedLayerWhenRemoved() {
        // Native views are made directly, without elements; the cast gives addChild and
        // containerView.
        val parent = page.createNativeView(false) as BaseNativeView
        val child = page.createNativeView(false)
        parent.addChild(child)
        val view = child.getHostView()!!.getAndroidView()!!
        // After position(2), the child's view is expected to no longer sit in its parent's Android
        // view.
        child.position(2)
        assertTrue("a fixed view is drawn over the page", view.parent !== parent.getHostView()!!.getAndroidView())

        // Removing the child must also take it out of the fixed layer: its view loses its parent,
        // it is not displayed and the old parent no longer lists it.
        parent.removeChild(child)
        assertNull(view.parent)
        val host = child.getHostView()!!
        assertFalse("still fixed", host.isDisplayed)
        assertFalse("still listed by its old parent", parent.containerView.children!!.contains(host))
        assertNull(host.parentView)
    }

    @Test(timeout = 60_000)
    fun backdropBlurOfLightweightNodesIsFreedOffTheWindowAndTakenUpAgainOnIt() {
        // Both are made with true, so their host views are AbstractLayerNode, as the cast below
        // needs.
        val box = started.bound(page.createViewElement()) { it.createNativeView(true) }
        val image = started.bound(page.createImageElement(true)) { it.createNativeImageView(true) }
        // Setting backdrop-filter creates each node's backdropBlur; the list keeps them so they
        // can be checked after the body moves.
        val blurs = listOf(box, image).map {
            it.style.setProperty("backdrop-filter", "blur(10px)")
            (it.nativeView!!.getHostView() as AbstractLayerNode).backdropBlur!!
        }
        val body = page.contentView.bodyView!!
        val shell = body.parent as ViewGroup
        // The index lets the body go back to the same place among the shell's children.
        val index = shell.indexOfChild(body)

        // Taking the body off the window must make each blur release its backdrop view.
        shell.removeView(body)
        assertEquals(listOf<View?>(null, null), blurs.map { it.backdropView })
        // Putting the body back must make both blurs take the body view as their backdrop again.
        shell.addView(body, index)
        assertEquals(listOf<View?>(body, body), blurs.map { it.backdropView })
    }
}
