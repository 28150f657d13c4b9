package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.StickySection
import io.dcloud.uniappxv.StickyViewHost
import io.dcloud.uts.UTSArray

/**
 * Virtual node that groups sticky headers. It always reports index 0 and always pushes the pinned
 * header.
 */
class UniStickySectionElementImpl : ElementBase(), UniStickySectionElement, StickySection {
    override val pushPinnedHeader: Boolean
        get() {
            return true
        }

    /**
     * Headers are kept in the order they stand among the children; one put at the end is appended.
     */
    private val stickyHeaders = UTSArray<UniElement>()

    init {
        this.isVirtualNode = true
    }

    val __id: Int
        get() {
            return nodeId
        }

    val firstStickyHeader: StickyViewHost?
        get() {
            if (stickyHeaders.isEmpty()) {
                return null
            }
            // This is null when the first header has no native view or that view is not a
            // StickyViewHost.
            return ((stickyHeaders[0] as UniStickyHeaderElementImpl).nativeView?.getAndroidView() as StickyViewHost?)
        }

    override val index: Int
        get() {
            return 0
        }

    override val lastStickyHeader: StickyViewHost?
        get() {
            if (stickyHeaders.isEmpty()) {
                return null
            }
            return ((stickyHeaders.lastOrNull() as UniStickyHeaderElementImpl).nativeView?.getAndroidView() as StickyViewHost?)
        }

    override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement {
        if (newChild === refChild && newChild.parentElement === this) {
            return newChild
        }
        if (newChild is UniStickyHeaderElementImpl) {
            // The header leaves its old place first, so the base insert's removal does not drop it again.
            newChild.parentElement?.removeChild(newChild)
            stickyHeaders.remove(newChild)
            // The header goes before the first header that stands at or after refChild among the children.
            val refPosition = children.indexOf(refChild)
            val refIndex = if (refPosition < 0) -1 else stickyHeaders.indexOfFirst { children.indexOf(it) >= refPosition }
            if (refIndex >= 0) stickyHeaders.add(refIndex, newChild) else stickyHeaders.add(newChild)
            // Setting the section links the header's native view if it is already attached.
            newChild.stickySection = this
        }
        return super.insertBefore(newChild, refChild)
    }

    override fun removeChild(child: UniElement): UniElement {
        stickyHeaders.remove(child)
        return super.removeChild(child)
    }
}
