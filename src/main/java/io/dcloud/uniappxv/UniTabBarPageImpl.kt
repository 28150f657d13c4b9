package io.dcloud.uniappxv

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.Map

/**
 * TabBar 场景的 PageImpl 子类 —— 自身不展示内容，作为 N 个子 page 的容器。
 *
 * 负责 `appendItem` / `removeItem` 注入或移除子 page 的 [View]，以及 `switchSelect` 时的显示 / 隐藏切换。
 *
 * 拥有的状态：
 *  - [selection]  当前选中子 page；空 name / 负 index = 未选中
 *  - [children]   子 page 名 → PageImpl
 *  - [listener]   TabBar 点击事件的回调出口
 *  - [lastIndex]  销毁时重置为 -1
 */
class UniTabBarPageImpl(
  pageId: Int,
  url: String,
  app: UniApp2,
  style: Map<String, Any?>
) : UniPageImpl(pageId, url, app, style, NodeType.TAB_BAR), TabBarBridge {

  override val type: Int = 3

  /** 当前选中子 page 名与 index。 */
  val selection: TabBarData = TabBarData()

  /** 子 page 映射：key → PageImpl，按 appendItem 的调用顺序排列。 */
  val children: LinkedHashMap<String, UniPageImpl> = LinkedHashMap()

  var lastIndex: Int = -1

  /** TabBar 点击事件的接收者。 */
  var listener: ((TabBarEvent) -> Unit)? = null

  /**
   * The tab bar's background colour also paints the navigation-bar area below it (type 3 pages
   * use it in applyWindowBackground), so the window background is re-applied.
   */
  @JvmName("applyTabBarBackgroundColor")
  fun setTabBarBackgroundColor(color: Int) {
    tabBarBackgroundColor = color
    applyWindowBackground(activity?.window)
  }

  /** The selected index when a page hid the tab bar (setTabBarHiddenByPage); -1 when none. */
  var hiddenTabIndex: Int = -1

  /** Rises on every show/hide request, whether or not the visibility flips. */
  var visibilityChangeCount: Int = 0

  /** 子 page 内容容器 + TabBar 的宿主。 */
  val host: TabBarContainer

  /** 原生 TabBar 视图。 */
  val tabBar: UniTabBarView

  init {
    // contentView 占位 + setShellContent
    val wb = TabBarContainer(HostEngine.application) { postSelectedChild() }
    contentView.setShellContent(wb)
    host = wb

    // 注入 TabBar 视图：item 点击带 index 上报，另一回调上报无参事件
    val cc = UniTabBarView(
      HostEngine.application, app,
      { index: Int -> listener?.invoke(TabBarItemClick(index)) },
      { emitTabBarEvent(this) }
    )
    host.setTabBarView(cc)
    tabBar = cc
  }

  companion object {
    fun checkUiThread(method: String) {
      ThreadManager.checkUIThread("UniTabBarPageImpl.$method must be called on UI thread")
    }

    /** 向 [listener] 上报无参的 TabBar 事件。 */
    fun emitTabBarEvent(bc: UniTabBarPageImpl) {
      bc.listener?.invoke(TabBarMidButtonClick)
    }
  }

  /**
   * 把当前选中的子 page post 到其 contentView 上，在 activity 中展示；
   * 执行时子 page 已销毁或已不属于本容器则跳过。
   */
  fun postSelectedChild() {
    val child = selection.name?.let { children[it] } ?: return
    val activity = activity ?: return
    child.contentView.post {
      // This runs later on the view's queue, so the child may have been destroyed or moved to
      // another container by then. The identity check skips it in that case.
      if (!child.destroyed.get() && child.parentTabPage === this) {
        child.showInActivity(activity, null)
      }
    }
  }

  /**
   * 把 [child] 对应的子 page 展示出来 + 隐藏其它子 page + 同步选中状态。
   *
   * 完成后调 [tabBar.update(selection)] 刷新 TabBar。
   */
  fun switchSelect(child: String, index: Int) {
    checkUiThread("switchSelect")

    if (!children.containsKey(child)) {
      UniLog.w(
        "UniTabBarPage",
        "switchSelect ignored: shell=$pageId, child=$child, index=$index"
      )
      return
    }

    // The index must fall inside selection.items. Nothing has changed yet when this returns, so
    // the TabBar keeps its old state.
    if (child.isEmpty() || index < 0 || index >= selection.items.size) {
      UniLog.w(
        "UniTabBarPage",
        "switchSelect ignored: invalid state, shell=$pageId, child=$child, index=$index"
      )
      return
    }

    // The selection is written before the host view lookup. If that lookup fails, the selection
    // holds the new child but visibility is unchanged.
    selection.name = child
    selection.index = index

    val view = host.tabBarItems[child]
    if (view == null) {
      UniLog.w(
        "UniTabBarPage",
        "switchSelect failed: host child missing, shell=$pageId, child=$child, index=$index"
      )
      return
    }

    // 切换选中的子页面，其余子页面隐藏
    for ((k, wv) in host.tabBarItems) {
      if (k == child) {
        wv.visibility = View.VISIBLE
      } else {
        // Hidden siblings are GONE while the host animates, so they take no layout. Otherwise they
        // are INVISIBLE and keep their size.
        val state = if (host.isAnimating) View.GONE else View.INVISIBLE
        wv.visibility = state
      }
    }

    host.selectedKey = child

    view.requestLayout()

    val p = children[child] ?: return
    p.attachActivity(this.activity)

    // 应用尚未生效的页面样式
    if (!p.styleApplied) {
      val c = p.activity
      if (c != null) {
        p.hideStatusBar(p.contentView.hideStatusBar)         // 1. 状态栏
        p.applyNavigationBarStyle(p.pageStyle, c.window)   // 2. 底部导航栏
        p.hideBottomNavigationIndicator(p.hideBottomNavIndicator) // 3. 底部操作指示器
        c.setPageActivityOrientation(p.orientation)                     // 4. 方向
        p.styleApplied = true
      }
    }

    activity?.let { activity ->
      p.contentView.post {
        if (!p.destroyed.get() && p.parentTabPage === this) {
          p.showInActivity(activity, null)
        }
      }
    }

    // Every early return above skips this, so the TabBar refreshes only after a complete switch.
    tabBar.update(selection)
  }

  /**
   * 把名为 [name] 的子 page（名称即 pageId）挂到容器上。
   */
  fun appendItem(name: String) {
    checkUiThread("appendItem")

    if (name.isEmpty() || children.containsKey(name)) {
      return
    }

    // A name must parse as a page id that is registered in pageManager. The container itself is
    // refused so it cannot hold itself.
    val pid = name.toIntOrNull()
    val child = if (pid != null) appInstance.pageManager.pageMap[pid.toInt()] else null
    if (child == null || child === this) {
      UniLog.w("UniTabBarPage", "appendItem ignored: shell=$pageId, child=$name")
      return
    }

    // The link is made before the host check. The branch below undoes all three writes if the host
    // already holds this name.
    child.parentTabPage = this
    child.finishing = true
    children[name] = child

    val wv = host
    val p0: View = child.contentView

    if (name.isEmpty() || wv.tabBarItems.containsKey(name)) {
      children.remove(name)
      child.parentTabPage = null
      child.finishing = false

      UniLog.w(
        "UniTabBarPage",
        "appendItem failed: host rejected child, shell=$pageId, child=$name"
      )
      return
    }

    // Remove from previous parent if any
    val prevParent = p0.parent
    if (prevParent is ViewGroup) {
      prevParent.removeView(p0)
    }

    p0.visibility = if (wv.isAnimating) View.GONE else View.INVISIBLE
    // The -1 values mean MATCH_PARENT in both directions.
    wv.contentView.addView(p0, FrameLayout.LayoutParams(-1, -1))
    wv.tabBarItems.put(name, p0)

    // 容器已有尺寸时手动测量布局
    val w = wv.contentView.width
    val h = wv.contentView.height
    // If the container has no size yet, the next layout pass sizes this view instead.
    if (w > 0 && h > 0) {
      p0.measure(
        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
      )
      p0.layout(0, 0, w, h)
    }
  }

  /**
   * [appendItem] 的逆操作：移除子 page 及其 View，并解除其与本容器的关联。
   */
  fun removeItem(name: String) {
    checkUiThread("removeItem")

    val child = children.remove(name)
    if (child != null) {
      val wv = host
      val tbc = wv.tabBarItems.remove(name)
      if (tbc != null) {
        wv.contentView.removeView(tbc)

        if (wv.selectedKey == name) {
          wv.selectedKey = null
        }
      }

      // The child is unlinked only if it still points here, so a newer container's claim survives.
      if (child.parentTabPage === this) {
        child.parentTabPage = null
        child.finishing = false
      }
    }
  }

  /**
   * 释放子 page 关联、TabBar 视图与容器，最后交给父类销毁。
   */
  override fun destroy() {
    // A second call does nothing.
    if (destroyed.get()) {
      return
    }

    for (child in children.values) {
      if (child.parentTabPage === this) {
        child.parentTabPage = null
        child.finishing = false
      }
    }

    children.clear()
    listener = null
    lastIndex = -1

    // 释放 TabBar 各项视图，取消背景图加载并释放图片引用
    tabBar.release()

    // 清空容器
    host.release()

    // The parent class is destroyed last, after the children and views above are released.
    super.destroy()
  }

  override fun onActivityAttached(activity: UniPageActivity?) {
    for (child in children.values) {
      // Only children that already have an activity, or the selected one, follow the new activity.
      // The others attach in switchSelect.
      if (child.activity == null && child.pageId.toString() != selection.name) {
        continue
      }
      child.attachActivity(activity)
    }
  }
}
