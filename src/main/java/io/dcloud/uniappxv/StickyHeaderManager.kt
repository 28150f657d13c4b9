/*
 * Pins section headers of a scroll container while it scrolls. On each scroll step,
 * updateStickyHeaders gets a child index of the container's first child. It works out where that
 * header must stop, either below the last pinned header or at its own translation, and then pins
 * it, pushes it up or unpins it. Pinning puts a StickyHeaderContainer placeholder in the header's
 * slot and appends the header to stickyHeaders. Unpinning removes the placeholder and puts the
 * header back at the recorded index. The push-up and reset walks go backwards through
 * stickyHeaders from a header and touch only that header and the ones in its section.
 */
package io.dcloud.uniappxv

import android.view.View
import android.view.ViewGroup
import io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView
import kotlin.math.roundToInt

class StickyHeaderManager(
    val scrollView: ScrollContainerView,
    var scrollListener: RefreshScrollWrapper
) {
    /**
     * Pinned headers in attach order, so lastOrNull is the header pinned most recently; attach
     * adds a header and sets attachSticky, and detach removes it and clears the flag.
     */
    val stickyHeaders = ArrayList<StickyViewHost>()
    /**
     * Null when the scroll view's first child is not a ViewGroup, in which case
     * updateStickyHeaders returns at once.
     */
    val contentGroup: ViewGroup? = scrollView.getChildAt(0) as? ViewGroup
    var pendingOffset: Int = 0

    /**
     * Handle sticky header update after scroll
     */
    fun updateStickyHeaders(index: Int, lastIndex: Int, dy: Int, scrollOffset: Int) {
        val vg = contentGroup ?: return
        val v = vg.getChildAt(index) ?: return
        val viewTop: Int
        // A header that is already pinned sits in the list as its StickyHeaderContainer
        // placeholder, so the header is fetched from that placeholder; viewTop is the child's top
        // relative to the visible area, and any other kind of child ends the call.
        val stickyHost: StickyViewHost?
        when (v) {
            is StickyContainerView -> { viewTop = v.top - scrollOffset; stickyHost = v }
            is StickyHeaderContainer -> { viewTop = v.top - scrollOffset; stickyHost = v.stickyHeaderView }
            else -> return
        }
        val currentStickyHeader = (stickyHost ?: return) as StickyContainerView

        // nextHeaderTop is the y at which the header stops. While scrolling down, an unpinned
        // header stacks under the last pinned one: a last header at translationY 0 with height 40
        // gives 40. While scrolling up, a pinned header uses its own translation. Otherwise the
        // value stays 0.
        var nextHeaderTop = 0
        if (!currentStickyHeader.attachSticky && dy >= 0) {
            // Most recently attached sticky header
            val s = stickyHeaders.lastOrNull() as StickyViewHost?
            if (s != null && currentStickyHeader != s) {
                val last = s as StickyContainerView
                if (last.stickySection != currentStickyHeader.stickySection) {
                    val sec = last.stickySection
                    // When the last pinned header ends a section that pushes its pinned header
                    // away, the current header is set to push it up. The current header then
                    // stacks only under the latest pinned header of its own section, or at 0 if
                    // there is none.
                    if (sec != null && sec.pushPinnedHeader) {
                        val isLastOfSection = if (last.stickySection != null) {
                            last.stickySection!!.lastStickyHeader == last
                        } else {
                            false
                        }
                        if (isLastOfSection) {
                            currentStickyHeader.expectPushUpStickyHeader = s
                            var sameSectionHeader: StickyContainerView? = null
                            for (i2 in stickyHeaders.size - 1 downTo 0) {
                                val candidate = stickyHeaders[i2]
                                if (currentStickyHeader != candidate) {
                                    val candidateHeader = candidate as StickyContainerView
                                    if (currentStickyHeader.stickySection == candidateHeader.stickySection) {
                                        sameSectionHeader = candidateHeader
                                        break
                                    }
                                }
                            }
                            nextHeaderTop = if (sameSectionHeader != null) {
                                sameSectionHeader.stickyView.translationY.roundToInt() + sameSectionHeader.stickyView.height
                            } else {
                                0
                            }
                        } else {
                            nextHeaderTop = last.stickyView.translationY.roundToInt() + last.stickyView.height
                        }
                    } else {
                        nextHeaderTop = last.stickyView.translationY.roundToInt() + last.stickyView.height
                    }
                } else {
                    nextHeaderTop = last.stickyView.translationY.roundToInt() + last.stickyView.height
                }
            }
        } else if (currentStickyHeader.attachSticky && dy < 0) {
            nextHeaderTop = currentStickyHeader.stickyView.translationY.roundToInt()
        }
        // maxStackQueue is the bottom of the header being pushed; once the current header's top
        // enters it, that header is moved so its bottom follows the current top. With stickyTop 0,
        // height 40 and viewTop 30, the target is 0 + 30 - 40 = -10.
        if (currentStickyHeader.expectPushUpStickyHeader != null) {
            val s = currentStickyHeader.expectPushUpStickyHeader!! as StickyContainerView
            val minStickyTop = s.stickyTop
            val maxStackQueue = s.stickyView.height + minStickyTop
            // While scrolling down, a header that is not yet pinned claims the push; a pinned
            // header moves the pushed header only if it already holds the claim.
            if (dy > 0 && viewTop < maxStackQueue) {
                if (!currentStickyHeader.attachSticky) {
                    currentStickyHeader.pushUpStickyHeader = s
                    translateStickyHeader(s, (s.stickyTop + viewTop - maxStackQueue).toFloat())
                } else if (currentStickyHeader.pushUpStickyHeader == s) {
                    translateStickyHeader(s, (s.stickyTop + viewTop - maxStackQueue).toFloat())
                }
            } else if (viewTop < maxStackQueue && viewTop >= currentStickyHeader.stickyTop) {
                currentStickyHeader.pushUpStickyHeader = s
                translateStickyHeader(s, (s.stickyTop + viewTop - maxStackQueue).toFloat())
            } else if (dy < 0 && viewTop > maxStackQueue &&
                s.stickyView.translationY != s.stickyTranslationY && s.translation &&
                currentStickyHeader.pushUpStickyHeader == s
            ) {
                // Scrolling up past the pushed header's bottom restores its resting translation
                // and drops the push link, but only when it was moved and this header holds the
                // push.
                resetStickyTranslation(s)
                currentStickyHeader.pushUpStickyHeader = null
            }
        }
        // When index is below lastIndex, the header is pinned without comparing positions;
        // otherwise it pins once a downward scroll brings its top to nextHeaderTop or above.
        if (index < lastIndex && !currentStickyHeader.attachSticky) {
            attachStickyHeader(currentStickyHeader, nextHeaderTop, index)
            return
        }
        if (dy >= 0 && viewTop <= nextHeaderTop && !currentStickyHeader.attachSticky) {
            attachStickyHeader(currentStickyHeader, nextHeaderTop, index)
            return
        }
        // A pinned header that is not being pushed unpins when an upward scroll leaves its top at
        // or below nextHeaderTop, or when it rests at scrollY 0.
        if (currentStickyHeader.attachSticky && !currentStickyHeader.translation) {
            if ((dy < 0 && viewTop >= nextHeaderTop) || (dy == 0 && scrollView.scrollY == 0 && viewTop >= nextHeaderTop)) {
                detachStickyHeader(currentStickyHeader)
            }
        }
    }


    /**
     * Restore the resting translation of the header and of the earlier headers in its section
     */
    fun resetStickyTranslation(s: StickyViewHost) {
        // indexOf gives -1 for a header not in the list, so nothing is reset; the walk covers the
        // header and the earlier entries of its section, restores stickyTranslationY/X and makes
        // each one visible.
        var i = stickyHeaders.indexOf(s)
        while (-1 < i) {
            val header = stickyHeaders[i]
            if (header == s || (header as StickyContainerView).stickySection == (s as StickyContainerView).stickySection) {
                val container = header as StickyContainerView
                container.translation = false
                container.stickyView.translationY = container.stickyTranslationY
                container.stickyView.translationX = container.stickyTranslationX
                if (container.stickyView.visibility != View.VISIBLE) {
                    container.stickyView.visibility = View.VISIBLE
                }
            }
            i--
        }
    }

    /**
     * Shift the header and the earlier headers in its section so that it ends up at the given translation
     */
    fun translateStickyHeader(s: StickyContainerView, durationMs: Float) {
        // The second argument is the translationY the header should reach. The difference from its
        // current translationY is subtracted from that header and from each earlier header of its
        // section, so they move together; current 0 and target -10 move them 10 up. Only pinned
        // headers move.
        if (s.attachSticky) {
            var i = stickyHeaders.indexOf(s)
            val translationY: Float = s.stickyView.translationY - durationMs
            while (-1 < i) {
                val s2 = stickyHeaders[i]
                if (s2 == s || (s2 as StickyContainerView).stickySection == s.stickySection) {
                    val header = s2 as StickyContainerView
                    header.translation = true
                    header.stickyView.translationY = header.stickyView.translationY - translationY
                }
                i--
            }
        }
    }

    /**
     * Returns without changing any state if the view, its layoutSize or its ViewGroup parent is
     * missing. A StickyHeaderContainer with the same layoutSize is inserted at containerIndex to
     * hold the slot and to remember realViewIndex for detach. The header is then linked to it and
     * appended to stickyHeaders, and its view is passed to RefreshScrollWrapper.attachStickyView
     * with its size, targetY as stickyTop, and its left offset.
     */
    fun attachStickyHeader(currentStickyHeader: StickyViewHost, targetY: Int, containerIndex: Int) {
        val stickyView = (currentStickyHeader as StickyContainerView).stickyView ?: return
        val stickyLayoutSize = stickyView.layoutSize ?: return
        val originalParent = stickyView.parent as? ViewGroup ?: return
        val scrollContainer = StickyHeaderContainer(originalParent.context)
        scrollContainer.stickyHeaderView = currentStickyHeader
        scrollContainer.realViewIndex = containerIndex
        originalParent.addView(scrollContainer, containerIndex)
        scrollContainer.layoutSize = stickyLayoutSize
        val topPx = stickyLayoutSize.top
        val leftPx = stickyLayoutSize.left
        currentStickyHeader.parentContainer = scrollContainer
        stickyHeaders.add(currentStickyHeader)
        currentStickyHeader.stickyTop = targetY
        currentStickyHeader.attachSticky = true
        RefreshScrollWrapper.attachStickyView(stickyView, scrollListener, stickyLayoutSize.width, stickyLayoutSize.height, targetY, leftPx)
    }


    /**
     * Remove sticky header
     */
    fun detachStickyHeader(currentStickyHeader: StickyViewHost) {
        // A header that is not in stickyHeaders is ignored, so a second detach does nothing.
        if (stickyHeaders.contains(currentStickyHeader)) {
            stickyHeaders.remove(currentStickyHeader)
            val stickyHeight = currentStickyHeader as StickyContainerView
            stickyHeight.attachSticky = false
            stickyHeight.translation = false
            stickyHeight.stickyTop = 0
            val stickyView = stickyHeight.stickyView
            // The view leaves whatever parent it was pinned into and loses its translation before
            // it goes back.
            if (stickyView.parent is ViewGroup) {
                (stickyView.parent as ViewGroup).removeView(stickyView)
            }
            stickyView.translationY = 0f
            stickyView.translationX = 0f
            // If the placeholder still has a parent, the placeholder is removed and the view is
            // re-added at realViewIndex, the slot the placeholder took at attach; layoutSize is
            // then assigned back to the view after the move.
            stickyHeight.parentContainer?.let { container ->
                if (container.parent is ViewGroup) {
                    val scrollViewStickyContainer = container.parent as ViewGroup
                    val realViewIndex = container.realViewIndex
                    scrollViewStickyContainer.removeView(container)
                    if (stickyView.parent is ViewGroup) {
                        (stickyView.parent as ViewGroup).removeView(stickyView)
                    }
                    scrollViewStickyContainer.addView(stickyView, realViewIndex)
                    stickyView.addOverflowChild(scrollViewStickyContainer)
                    stickyView.layoutSize?.let { size ->
                        stickyView.layoutSize = size
                    }
                }
                // The links between header and placeholder are cleared in both directions.
                container.stickyHeaderView = null
            }
            stickyHeight.parentContainer = null
        }
    }


}
