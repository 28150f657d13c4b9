/*
 * Implements overflow for Android view groups. A layer whose resolved overflow is 0 turns off
 * clipChildren, clipToPadding and outline clipping on its nearest ancestors, up to the first
 * overflow boundary, so its content can draw outside its bounds. A layer whose overflow is 1 clips
 * the canvas while drawing instead. Turning clipping off is reference counted per view in view
 * tags: the original flags are saved on the first push and restored on the last release, so
 * several visible layers can share ancestors. Each visible layer registers with the first node of
 * its chain and keeps weak references to that node and the chain's tail. When the layer moves or
 * changes mode, updateOverflowParent compares the old and new chains.
 */
package io.dcloud.uniappxv

import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView
import java.lang.ref.WeakReference

interface OverflowLayer {

  val implView: ViewGroup
  /**
   * Layers that register here because this view is the first node of their clip chain; entries are
   * weak so detached views can be collected.
   */
  var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>?
  var registeredOverflowParent: WeakReference<ViewGroup>?
  var registeredOverflowAncestorTail: WeakReference<ViewGroup>?
  var hasLocalOverflowClipRef: Boolean
  /**
   * Set when updateOverflowParent ran without a parent, so a later refreshOverflowTree pass
   * retries the registration.
   */
  var pendingOverflowSync: Boolean

  var overflow: Int
  /**
   * The code below treats 0 as visible (clipping disabled up the chain) and 1 as hidden; other
   * values match neither branch of the mode switches.
   */
  val resolvedOverflow: Int

  fun isExplicitOverflowHidden(): Boolean

  /** The layer itself clips its children: its resolved overflow is hidden (1, the default). */
  fun requiresOverflowClip(group: ViewGroup): Boolean = resolvedOverflow == 1

  /**
   * The checks run in priority order, so an explicitly hidden scroll container reports
   * "explicit-hidden". A group that is neither a layer nor a scroll or refresh container yields
   * null, which means "not a boundary, keep walking".
   */
  fun getOverflowBoundaryType(group: ViewGroup): String? {
    val overflowLayer = group as? OverflowLayer
    val explicit =
      if (overflowLayer != null && overflowLayer.isExplicitOverflowHidden() && overflowLayer.resolvedOverflow == 1) "explicit-hidden" else null
    explicit?.let { return it }
    val scroll = when (group) {
      is ScrollContainerView -> "scroll-view-boundary"
      is OverflowRefreshLayout -> "refresh-layout-boundary"
      else -> null
    }
    scroll?.let { return it }
    return if (overflowLayer != null && !overflowLayer.isExplicitOverflowHidden() && overflowLayer.resolvedOverflow == 1) "unset-hidden" else null
  }

  /**
   * Only the type string decides the result. "refresh-layout-boundary" returns false, so the
   * ancestor walk stops before that view without adding it.
   */
  fun isBoundaryType(group: ViewGroup, boundaryType: String): Boolean {
    return when (boundaryType) {
      "explicit-hidden", "scroll-view-boundary" -> true
      "unset-hidden" -> true
      else -> false
    }
  }

  /**
   * Starts at group itself and climbs while views are not boundaries. Example: a plain group A
   * under an unset-hidden layer B gives [A, B], because B is both the stop and the last node. A
   * refresh layout above A would instead give [A].
   */
  fun collectOverflowAncestors(group: ViewGroup): ArrayList<ViewGroup> {
    val nodes = ArrayList<ViewGroup>()
    var current: ViewGroup? = group
    while (current != null) {
      val boundaryType = getOverflowBoundaryType(current)
      if (boundaryType == null) {
        nodes.add(current)
        val next = current.parent
        current = next as? ViewGroup
        continue
      }
      if (isBoundaryType(current, boundaryType)) {
        nodes.add(current)
        break
      }
      break
    }
    return nodes
  }

  /**
   * Returns a new list of fresh weak references copied from the tag. Callers must write it back
   * with setTag for changes to persist.
   */
  fun getVisibleOverflowChildren(group: ViewGroup): ArrayList<WeakReference<ViewGroup>> {
    val result = ArrayList<WeakReference<ViewGroup>>()
    val tagged = group.getTag(R.id.uni_overflow_visible_children)
    if (tagged is MutableList<*>) {
      for (item in tagged) {
        if (item is WeakReference<*>) {
          val value = item.get()
          if (value is ViewGroup) {
            result.add(WeakReference(value))
          }
        }
      }
    }
    result.removeAll { it.get() == null }
    return result
  }

  /**
   * Layers keep children in their own field; other groups keep them in view tags together with a
   * count. The stale and duplicate entries are removed first, so a child is listed once.
   */
  fun addOverflowChild(group: ViewGroup, child: ViewGroup) {
    if (group is OverflowLayer) {
      val listV2 = group.weakOverflowChildren
      if (listV2 == null) {
        group.weakOverflowChildren = ArrayList()
      }
      group.weakOverflowChildren?.removeAll { it.get() == null || it.get() === child }
      group.weakOverflowChildren?.add(WeakReference(child))
    } else {
      val list = getVisibleOverflowChildren(group)
      val exists = list.any { it.get() === child }
      if (!exists) {
        list.add(WeakReference(child))
      }
      group.setTag(R.id.uni_overflow_visible_children, list)
      group.setTag(R.id.uni_overflow_visible_child_count, list.size)
    }
    group.invalidate()
  }

  /**
   * When the last child leaves, the list or tags are cleared to null rather than left empty.
   */
  fun detachOverflowChild(group: ViewGroup, child: ViewGroup) {
    if (group is OverflowLayer) {
      group.weakOverflowChildren?.removeAll { it.get() == null || it.get() === child }
      if (group.weakOverflowChildren?.isEmpty() == true) {
        group.weakOverflowChildren = null
      }
    } else {
      val list = getVisibleOverflowChildren(group)
      list.removeAll { it.get() == null || it.get() === child }
      if (list.isNotEmpty()) {
        group.setTag(R.id.uni_overflow_visible_children, list)
        group.setTag(R.id.uni_overflow_visible_child_count, list.size)
      } else {
        group.setTag(R.id.uni_overflow_visible_children, null)
        group.setTag(R.id.uni_overflow_visible_child_count, null)
      }
    }
    group.invalidate()
  }

  fun removeOverflowChild(group: ViewGroup)

  /** A child group that overflows this layer registered itself here (clip and parent bookkeeping). */
  fun addOverflowChild(group: ViewGroup)

  /**
   * Walks the whole subtree but stops at each nested layer. A nested layer is re-registered if it
   * is attached in the sense of isOverflowAttached. It recurses into its own subtree only when
   * needsOverflowClip is true.
   */
  fun refreshOverflowTree(group: ViewGroup) {
    for (i in 0 until group.childCount) {
      val child = group.getChildAt(i)
      if (child is OverflowLayer) {
        val needSync = child.resolvedOverflow == 0 ||
          child.pendingOverflowSync ||
          child.registeredOverflowParent?.get() != null ||
          child.registeredOverflowAncestorTail?.get() != null
        // Evaluated before the parent update, which may change the registration state.
        val needsClip = child.needsOverflowClip()
        if (needSync) {
          child.updateOverflowParent(child.implView.parent as? ViewGroup)
        }
        if (needsClip) {
          child.refreshOverflow()
        }
      } else if (child is ViewGroup) {
        refreshOverflowTree(child)
      }
    }
  }

  /**
   * Example: the first push saves the three flags in tags, clears them and sets the count to 1; a
   * second push only raises the count to 2.
   */
  fun pushClipChain(group: ViewGroup) {
    val count = getClipChainCount(group)
    if (count == 0) {
      group.setTag(R.id.uni_overflow_saved_clip_children, group.clipChildren)
      group.setTag(R.id.uni_overflow_saved_clip_to_padding, group.clipToPadding)
      group.setTag(R.id.uni_overflow_saved_clip_to_outline, group.clipToOutline)
      group.clipChildren = false
      group.clipToPadding = false
      if (group.clipToOutline) {
        group.clipToOutline = false
      }
    }
    group.setTag(R.id.uni_overflow_clip_chain_count, count + 1)
    group.invalidate()
  }

  /**
   * Only the release that brings the count from 1 to 0 restores the saved flags. Missing tags fall
   * back to true, true and false. Calling it with no pushes does nothing.
   */
  fun restoreClipState(group: ViewGroup) {
    val count = getClipChainCount(group)
    if (count <= 0) return

    if (count == 1) {
      group.clipChildren = (group.getTag(R.id.uni_overflow_saved_clip_children) as? Boolean) ?: true
      group.clipToPadding = (group.getTag(R.id.uni_overflow_saved_clip_to_padding) as? Boolean) ?: true
      group.clipToOutline = (group.getTag(R.id.uni_overflow_saved_clip_to_outline) as? Boolean) ?: false

      group.setTag(R.id.uni_overflow_saved_clip_children, null)
      group.setTag(R.id.uni_overflow_saved_clip_to_padding, null)
      group.setTag(R.id.uni_overflow_saved_clip_to_outline, null)
      group.setTag(R.id.uni_overflow_clip_chain_count, null)
    } else {
      group.setTag(R.id.uni_overflow_clip_chain_count, count - 1)
    }
    group.invalidate()
  }

  fun getClipChainCount(group: ViewGroup): Int {
    return (group.getTag(R.id.uni_overflow_clip_chain_count) as? Int) ?: 0
  }

  /**
   * Both ends are included. If upperBound is not an ancestor of start, the walk runs to the root.
   */
  fun collectAncestorsUpTo(start: ViewGroup?, upperBound: ViewGroup?): ArrayList<ViewGroup> {
    val chain = ArrayList<ViewGroup>()
    var current = start
    while (current != null) {
      chain.add(current)
      if (current === upperBound) break
      current = current.parent as? ViewGroup
    }
    return chain
  }

  // Restores clipping on the old chain and disables it on the new one, skipping the tail both share.
  fun detachOverflowChildren(oldParent: ViewGroup?, oldTail: ViewGroup?, newChain: List<ViewGroup>) {
    val oldChain = collectAncestorsUpTo(oldParent, oldTail)

    var oldIndex = oldChain.lastIndex
    var newIndex = newChain.size - 1
    while (oldIndex >= 0 && newIndex >= 0 && oldChain[oldIndex] === newChain[newIndex]) {
      oldIndex--
      newIndex--
    }
    var index = 0
    while (index <= oldIndex) {
      restoreClipState(oldChain[index])
      index++
    }
    index = 0
    while (index <= newIndex) {
      pushClipChain(newChain[index])
      index++
    }
  }

  /**
   * Releases one count on each node from start up to upperBound inclusive, then forgets the tail.
   */
  fun restoreClipChain(start: ViewGroup?, upperBound: ViewGroup?) {
    var current = start
    while (current != null) {
      restoreClipState(current)
      if (current === upperBound) break
      current = current.parent as? ViewGroup
    }
    registeredOverflowAncestorTail = null
  }

  fun hasOverflowClip(group: ViewGroup): Boolean {
    val renderInsetsProvider = group as? RenderInsetsProvider
    return renderInsetsProvider?.hasOverflowClip() == true
  }

  /**
   * Inside a clip chain, clipping follows the border radius or the layer's own hidden state.
   * Otherwise any radius, any disabled own clip flag, or a parent that no longer clips or is part
   * of a chain makes it clip. A group with no parent does not clip.
   */
  fun shouldClipOverflow(group: ViewGroup, roundedBorderDrawable: RoundedBorderDrawable?): Boolean {
    val refCount = getClipChainCount(group)
    if (refCount > 0) {
      return if (roundedBorderDrawable?.hasBorderRadius() == true) {
        true
      } else {
        requiresOverflowClip(group)
      }
    }
    if (roundedBorderDrawable?.hasBorderRadius() == true) {
      return true
    }
    if (!group.clipChildren || !group.clipToPadding) {
      return true
    }
    val parent = group.parent as? ViewGroup ?: return false
    if (!parent.clipChildren || !parent.clipToPadding) {
      return true
    }
    return getClipChainCount(parent) > 0
  }

  /**
   * The layer's own local push accounts for one count. Example: with hasLocalOverflowClipRef set,
   * a count of 1 is only its own push and gives false, while 2 means another chain also passes
   * through it.
   */
  fun needsOverflowClip(): Boolean {
    val group = implView
    if (group.childCount == 0) return false
    val hasNative = hasLocalOverflowClipRef
    val hasWeak = weakOverflowChildren?.any { it.get() != null } == true
    return hasWeak || pendingOverflowSync || registeredOverflowParent?.get() != null || registeredOverflowAncestorTail?.get() != null || getClipChainCount(group) > if (hasNative) 1 else 0
  }

  fun isOverflowAttached(): Boolean =
    resolvedOverflow == 0 ||
      pendingOverflowSync ||
      registeredOverflowParent?.get() != null ||
      registeredOverflowAncestorTail?.get() != null

  /**
   * Checks run from cheapest to most expensive. A LayerDrawable is searched only when it has more
   * than one layer. The result is false only when the group still clips and either has no parent
   * or a parent that clips and is outside any chain.
   */
  fun isOverflowVisibleFor(group: ViewGroup): Boolean {
    if (resolvedOverflow == 0) return true
    if (isExplicitOverflowHidden()) return true
    if (pendingOverflowSync) return true
    if (registeredOverflowParent?.get() != null) return true
    if (registeredOverflowAncestorTail?.get() != null) return true
    if (weakOverflowChildren?.any { it.get() != null } == true) return true
    if (hasLocalOverflowClipRef) return true
    if (getClipChainCount(group) > 0) return true
    if (group.clipToOutline) return true
    val background = group.background
    val roundedBorderDrawable = when (background) {
      is RoundedBorderDrawable -> background
      is LayerDrawable -> {
        var found: RoundedBorderDrawable? = null
        if (background.numberOfLayers > 1) {
          for (index in 0 until background.numberOfLayers) {
            val layer = background.getDrawable(index)
            if (layer is RoundedBorderDrawable) {
              found = layer
              break
            }
          }
        }
        found
      }

      else -> null
    }
    if (roundedBorderDrawable != null) return true
    if (hasOverflowClip(group)) return true
    if (group.clipChildren && group.clipToPadding) {
      val parent = group.parent as? ViewGroup ?: return false
      if (!parent.clipChildren || !parent.clipToPadding) return true
      return getClipChainCount(parent) > 0
    }
    return true
  }

  /**
   * For a visible layer the argument is the starting view of the new chain. For any other value of
   * resolvedOverflow, the registration held so far is released.
   */
  fun updateOverflowParent(group: ViewGroup?) {
    val self = implView
    if (resolvedOverflow != 0) {
      pendingOverflowSync = false
      releaseOverflowParent(group)
      return
    }

    val oldParent = registeredOverflowParent?.get()
    val oldTail = registeredOverflowAncestorTail?.get()
    // Outline clipping is turned off on every sync, even when the chain turns out unchanged.
    if (self.clipToOutline) {
      self.outlineProvider = null
      self.clipToOutline = false
    }

    if (group == null) {
      pendingOverflowSync = true
      return
    }

    val newChain = collectOverflowAncestors(group)
    val newParent = newChain.firstOrNull()
    val newTail = newChain.lastOrNull()

    // Returns early only when nothing is pending and both ends of the chain are the same views, so
    // a repeated call does not push counts twice.
    if (!pendingOverflowSync && oldParent === newParent && oldTail === newTail) return
    pendingOverflowSync = false

    if (oldParent != null && oldParent !== newParent) {
      detachOverflowChild(oldParent, self)
    }
    if (newParent != null && oldParent !== newParent) {
      addOverflowChild(newParent, self)
    }

    // This runs after the child bookkeeping so the clip counts match the new registration. The
    // stored references are then replaced with the new ends.
    detachOverflowChildren(oldParent, oldTail, newChain)

    registeredOverflowParent = newParent?.let { WeakReference(it) }
    registeredOverflowAncestorTail = newTail?.let { WeakReference(it) }
    self.invalidate()
  }

  fun setActiveOverflowTouchTarget(child: ViewGroup?) {
    val self = implView
    // The target is stored as a weak reference in a view tag; passing null clears it.
    self.setTag(R.id.uni_overflow_touch_target, child?.let { WeakReference(it) })
  }

  fun resetOutlineProvider(self: ViewGroup, roundedBorderDrawable: RoundedBorderDrawable?) {
    if (self.clipToOutline) {
      self.clipToOutline = false
    }
    val rounded = roundedBorderDrawable?.lazyCorners?.value
    // Only the bounds provider or the drawable's own corner provider is cleared; any other outline
    // provider is left in place.
    if (self.outlineProvider === ViewOutlineProvider.BOUNDS || self.outlineProvider === rounded) {
      self.outlineProvider = null
    }
  }

  /**
   * Both modes end with refreshOverflow, so descendant layers re-sync after this layer's clip
   * state changes.
   */
  fun applyOverflowMode(mode: Int) {
    val self = implView
    when (mode) {
      0 -> {
        if (!hasLocalOverflowClipRef) {
          pushClipChain(self)
          hasLocalOverflowClipRef = true
        }
        if (self.clipToOutline) {
          self.outlineProvider = null
          self.clipToOutline = false
        }
        val parent = self.parent as? ViewGroup
        updateOverflowParent(parent)
      }

      1 -> {
        if (hasLocalOverflowClipRef) {
          restoreClipState(self)
          hasLocalOverflowClipRef = false
        }
        val background = self.background
        val roundedBorderDrawable = when (background) {
          is RoundedBorderDrawable -> background
          is LayerDrawable -> {
            var found: RoundedBorderDrawable? = null
            if (background.numberOfLayers > 1) {
              for (index in 0 until background.numberOfLayers) {
                val layer = background.getDrawable(index)
                if (layer is RoundedBorderDrawable) {
                  found = layer
                  break
                }
              }
            }
            found
          }

          else -> null
        }
        resetOutlineProvider(self, roundedBorderDrawable)
        pendingOverflowSync = false
        val previousParent = registeredOverflowParent?.get()
          ?: (self.parent as? ViewGroup)
        releaseOverflowParent(previousParent)
        self.invalidate()
      }
    }
    refreshOverflow()
  }

  /**
   * Works from the stored registration: it unregisters from the old parent and releases one count
   * on each view of the old chain. With no registered parent it only drops the tail.
   */
  fun releaseOverflowParent(group: ViewGroup?) {
    val self = implView
    val oldParent = registeredOverflowParent?.get()
    val oldTail = registeredOverflowAncestorTail?.get()
    registeredOverflowParent = null
    if (oldParent != null) {
      detachOverflowChild(oldParent, self)
      restoreClipChain(oldParent, oldTail)
    } else {
      registeredOverflowAncestorTail = null
    }
  }

  /**
   * Sets the flags directly on this view without the push/restore counting, so these changes are
   * not undone by restoreClipState.
   */
  fun resetClipState() {
    val self = implView
    when (resolvedOverflow) {
      0 -> {
        if (self.clipChildren) self.clipChildren = false
        if (self.clipToPadding) self.clipToPadding = false
        if (self.clipToOutline) {
          self.outlineProvider = null
          self.clipToOutline = false
        }
      }

      1 -> {
        val background = self.background
        val roundedBorderDrawable = when (background) {
          is RoundedBorderDrawable -> background
          is LayerDrawable -> {
            var found: RoundedBorderDrawable? = null
            if (background.numberOfLayers > 1) {
              for (index in 0 until background.numberOfLayers) {
                val layer = background.getDrawable(index)
                if (layer is RoundedBorderDrawable) {
                  found = layer
                  break
                }
              }
            }
            found
          }

          else -> null
        }
        resetOutlineProvider(self, roundedBorderDrawable)
      }
    }
  }

  fun refreshOverflow() {
    refreshOverflowTree(implView)
  }

  /**
   * A non-negative result is the Canvas.save count to pass to restoreToCount; -1 means nothing was
   * saved.
   */
  fun saveOverflowClip(canvas: Canvas): Int {
    if (resolvedOverflow != 1) return -1
    val self = implView
    if (self is ScrollContainer) return -1

    val background = self.background
    val roundedBorderDrawable = when (background) {
      is RoundedBorderDrawable -> background
      is LayerDrawable -> {
        var found: RoundedBorderDrawable? = null
        if (background.numberOfLayers > 1) {
          for (index in 0 until background.numberOfLayers) {
            val layer = background.getDrawable(index)
            if (layer is RoundedBorderDrawable) {
              found = layer
              break
            }
          }
        }
        found
      }

      else -> null
    }

    // Example of the inset rectangle: width 100, height 50 and insets 2, 3, 4, 5 give clipRect(2,
    // 3, 96, 45).
    if (hasOverflowClip(self)) {
      return canvas.save().also {
        if (roundedBorderDrawable != null) {
          roundedBorderDrawable.clipCanvas(canvas)
        } else {
          val renderInsetsProvider = self as? RenderInsetsProvider
          val l = renderInsetsProvider?.renderInsetLeft ?: 0
          val t = renderInsetsProvider?.renderInsetTop ?: 0
          val r = renderInsetsProvider?.renderInsetRight ?: 0
          val b = renderInsetsProvider?.renderInsetBottom ?: 0
          canvas.clipRect(l, t, self.width - r, self.height - b)
        }
      }
    }

    if (shouldClipOverflow(self, roundedBorderDrawable) && (roundedBorderDrawable == null || !roundedBorderDrawable.hasBorderRadius())) {
      return canvas.save().also {
        canvas.clipRect(0, 0, self.width, self.height)
      }
    }

    if (roundedBorderDrawable?.hasBorderRadius() == true) {
      // Because resolvedOverflow is 1 here, requiresOverflowClip already makes this true whenever
      // the drawable has a radius.
      val shouldClipRounded = isExplicitOverflowHidden() ||
        getClipChainCount(self) > 0 ||
        requiresOverflowClip(self) ||
        shouldClipOverflow(self, roundedBorderDrawable)
      if (shouldClipRounded) {
        return canvas.save().also {
          roundedBorderDrawable.clipCanvas(canvas)
        }
      }
    }

    return -1
  }
}
