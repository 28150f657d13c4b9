/*
 * Backs a sticky-header element: it holds the section it belongs to and hands that section to its
 * Android view, whichever of the two is set last. Padding arrives as a four-value array and is
 * written out as four separate style properties.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.StickyContainerView
import io.dcloud.uniappxv.StickySection
import io.dcloud.uniappxv.StickyViewHost
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf

class UniStickyHeaderElementImpl : ElementBase(), UniStickyHeaderElement {
    var stickySection: StickySection? = null
        set(value) {
            field = value
            // The hand-off happens only when a view exists and is a StickyViewHost; a null section
            // is passed on too.
            val stickyView = nativeView?.getAndroidView() as? StickyViewHost ?: return
            (stickyView as StickyContainerView).setStickySection(value)
        }
    var padding: UTSArray<Number> = utsArrayOf<Number>(0.0, 0.0, 0.0, 0.0)

    override fun destroy() {
        super.destroy()
        // Cleared after the base teardown, which runs this setter with null.
        stickySection = null
    }

    override var nativeView: UniNativeBaseView? = null
        set(value) {
            field = value
            // Covers a view attached after the section was set; with no section nothing is pushed.
            val section = stickySection ?: return
            val stickyView = value?.getAndroidView() as? StickyViewHost ?: return
            (stickyView as StickyContainerView).setStickySection(section)
        }

    override fun setAttrProp(key: String, value: Any?): Boolean {
        if (key == "padding") {
            // A non-array value is ignored but still reported as handled; other keys return false
            // without reaching the base class.
            val array = value as? UTSArray<Number>
            if (array != null) {
                padding = array
                applyStyleProperty(19, padding[0])
                applyStyleProperty(20, padding[1])
                applyStyleProperty(21, padding[2])
                applyStyleProperty(22, padding[3])
            }
            return true
        }
        return false
    }

}
