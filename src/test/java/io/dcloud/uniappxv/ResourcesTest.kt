/*
 * Loads resources by their generated R ids in a plain Application context under Robolectric, and
 * checks each has the shape the code that uses it reads: a page transition animation, the tab bar
 * item layout's view ids, the load-error string and the loading ring drawable.
 */
package io.dcloud.uniappxv

import android.app.Application
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser

/** The R numbers the jobs use resolve to the resources built from src/main/res. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun pageTransitionAnimationLoads() {
        // AnimationHelper's enter animation of transition 1 ("pop-in") for the 300 ms bucket.
        val animation = AnimationUtils.loadAnimation(context, R.anim.uni_app_x_pop_in_enter_d300) as AnimationSet
        // The set's own duration is 300 ms, matching the bucket named in the resource.
        assertEquals(300L, animation.duration)
        // The set holds exactly one animation, a translation.
        assertTrue(animation.animations.single() is TranslateAnimation)
    }

    @Test
    fun tabBarItemLayoutHoldsTheViewsTabItemViewLooksUp() {
        val ids = HashSet<Int>()
        // Walks the layout XML and collects the android:id of each start tag; a tag without one
        // adds 0.
        context.resources.getLayout(R.layout.uni_app_x_tabbar_item).use { parser ->
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    ids.add(parser.getAttributeResourceValue(ANDROID_NS, "id", 0))
                }
            }
        }
        val wanted = listOf(R.id.contentWrapper, R.id.iconfontTV, R.id.tabIV, R.id.tabTV, R.id.itemDot, R.id.itemBadge)
        // containsAll lets the layout carry extra ids beyond those looked up.
        assertTrue(ids.containsAll(wanted))
    }

    @Test
    fun loadErrorTipAndLoadingRingResolve() {
        assertTrue(context.getString(R.string.uniappx_app_load_error_tips).isNotBlank())
        // NativeLoading casts the ring to AnimatedVectorDrawable.
        val ring = context.getDrawable(io.dcloud.uts.uniLoading.R.drawable.animated_ring_loading_bold_linear)
        assertTrue(ring is AnimatedVectorDrawable)
    }

    private companion object {
        /**
         * The Android attribute namespace, needed to read android:id from a raw XML parser.
         */
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
