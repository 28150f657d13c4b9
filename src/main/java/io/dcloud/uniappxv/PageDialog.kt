/*
 * Hosts a DialogPage in a full-screen, transparent, undimmed Dialog whose content is the
 * TabShellView captured by setContentView. showWithAnimation shows the dialog, hides the view, and
 * waits for the page's onReady event, after which onPageReady plays the opening animation.
 * animateDismiss plays the closing animation with a DismissAction. Both skip animation and invoke
 * stopAnimationCallback right away when options are null, codeType is 17, animationCompleted is
 * false, the view is missing or an exception occurs. readyListener is shared by these paths and
 * dismiss(), and each removes it from the page.
 */
package io.dcloud.uniappxv

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniPageEvent
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import io.dcloud.uts.UniCallbackWrapper

class PageDialog(context: Context, @JvmField val page: DialogPage) : Dialog(context) {
    @JvmField
    var pageView: TabShellView? = null
    /**
     * Returning true consumes the back press; otherwise Dialog's default handling runs.
     */
    @JvmField
    var backPressHandler: (() -> Boolean)? = null
    @JvmField
    var readyListener: UniCallbackWrapper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        window?.let { window ->
            WindowInsetsHelper.observeWindowInsets(window, page) { style -> updateStatusBarStyle(this, style) };
            window.setContentView(pageView)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0F)
            window.setWindowAnimations(0)
            WindowStyler.applyEdgeToEdge(window)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * Does not call super, so the view reaches the window only in onCreate.
     */
    override fun setContentView(view: View) {
        pageView = view as? TabShellView
    }

    /**
     * References and the onReady registration are cleared before super.dismiss(), so a late
     * onReady cannot start an animation on a dismissed dialog.
     */
    override fun dismiss() {
        backPressHandler = null
        this.setOnCancelListener(null);
        pageView = null
        readyListener?.let(page::removeEventListener)
        readyListener = null
        WindowInsetsHelper.removeInsetsListeners(window?.decorView);
        super.dismiss();
    }

    fun setSystemBarsVisible(f: Int, z: Boolean) {
        val activity = page.activity
        // Does nothing in multi-window mode or when the dialog has no window.
        if (activity != null && DeviceInfo.isInMultiWindowMode(activity)) {
            return
        }
        window?.let { window ->
            val decorView = window.decorView
            val decorViewWrapper = ka.a_2(decorView)
            val sdkInt = Build.VERSION.SDK_INT
            val typeController: fc.d_2
            if (sdkInt >= 30) {
                val controller30 = i0.f2_2(window.insetsController, decorViewWrapper)
                typeController = controller30
                controller30.c = window
            } else if (sdkInt >= 26) {
                typeController = i0.e2_2(window, decorViewWrapper)
            } else {
                typeController = i0.d2_2(window, decorViewWrapper)
            }
            if (z) {
                typeController.q(f)
                typeController.C()
                return
            }
            typeController.D(f)
        }
    }

    fun animateDismiss(
        animOpts: Map<String, Any?>?,
        page: DialogPage,
        stopAnimationCallback: (() -> Unit)?,
        animationCompleted: Boolean,
        codeType: Int
    ) {
        readyListener?.let(page::removeEventListener)
        readyListener = null
        // In these cases the dialog closes at once with no animation.
        if (animOpts == null || 17 == codeType || !animationCompleted) {
            stopAnimationCallback?.invoke()
            dismiss()
            return
        }
        val pageView = pageView ?: run {
            stopAnimationCallback?.invoke()
            dismiss()
            return
        }
        try {
            // codeType 18 is replaced by the page's defaultAnimation; any other code is used as
            // the direction directly.
            val direction = if (codeType == 18) page.defaultAnimation else codeType
            val defaultDuration = page.animationDuration.toLong()
            // Without the key, the default is page.animationDuration, which onPageReady stored at
            // open time. The close therefore defaults to the open duration.
            val duration = if (animOpts.containsKey("animationDuration")) {
                ValueHelper.getLong(animOpts["animationDuration"], defaultDuration)
            } else {
                defaultDuration
            }
            AnimationHelper.playAnimation(2, pageView, direction, duration, DismissAction(pageView, stopAnimationCallback, this@PageDialog))
        } catch (t: Exception) {
            t.printStackTrace()
            stopAnimationCallback?.invoke()
            dismiss()
        }
    }

    fun showWithAnimation(
        openOpts: Map<String, Any?>?,
        stopAnimationCallback: (() -> Unit)?,
        animationCompleted: Boolean,
        page: DialogPage,
        codeType: Int
    ) {
        try {
            // The first show() runs onCreate. If it throws, the callback still runs so the caller
            // is not left waiting.
            show()
        } catch (t: Exception) {
            t.printStackTrace()
            stopAnimationCallback?.invoke()
            return
        }
        if (openOpts == null
            || 17 == codeType
            || !animationCompleted
        ) {
            stopAnimationCallback?.invoke()
            return
        }
        val pageView = pageView
        if (pageView == null) {
            stopAnimationCallback?.invoke()
            return
        }
        // The view stays hidden until onReady. onPageReady sets it back to VISIBLE itself only
        // when starting the animation throws.
        pageView.visibility = View.INVISIBLE
        // The registration is kept so dismiss() and animateDismiss can remove it.
        readyListener = page.addPageEventListener("onReady") { event ->
            onPageReady(openOpts, page, pageView, codeType, stopAnimationCallback, event)
        }
    }
    companion object{
        @JvmStatic
        fun updateStatusBarStyle(dialog : PageDialog,style:Int){
            val app = HostEngine.currentApp;
            val pageManager = app?.pageManager
            var currentPage = pageManager?.getTopPage();
            // Acts only when the dialog's page is the top page, or is the last value in pageMap's
            // iteration order.
            if(currentPage != dialog.page){
                var notFirst: UniPage? = null
                if (pageManager != null) {
                    notFirst = pageManager.pageMap.values.toList().lastOrNull() as UniPage?
                }
                if(notFirst != dialog.page) return;
            };
            val page = dialog.page
            // The safe area is updated on every call. The navigation spacer is updated only when
            // the style differs from the stored navigationMode.
            page.updateSafeArea(page.activity, style);
            if (style == page.navigationMode) {
                return;
            };
            page.navigationMode = style;
            page.updateNavigationSpacer(page.activity, page.threeButtonNavigationTranslucent);
        }
        @JvmStatic
        fun onPageReady(openOpts : Map<String, Any?>,page : DialogPage,pageView : TabShellView,codeType : Int,stopAnimationCallback : (() -> Unit)?,event : UniPageEvent
        ){
            try {
                // This default is a fixed 250, independent of the page's stored animationDuration.
                val defaultDuration = 250L;
                val duration: Long = if (openOpts.containsKey("animationDuration")) {
                    ValueHelper.getLong(openOpts["animationDuration"], 250L);
                } else {
                    defaultDuration
                };
                // Clamped to the Int range before storing, so -5 is stored as 0 and 3000000000 as
                // 2147483647.
                page.animationDuration = duration.coerceIn(0L, 2147483647L).toInt();
                AnimationHelper.playAnimation(1, pageView, codeType, duration, ViewDismissHandler(pageView, stopAnimationCallback));
            } catch (exception : Exception) {
                exception.printStackTrace();
                pageView.setVisibility(View.VISIBLE);
                stopAnimationCallback?.invoke();
            }
        }
    }
    override
    fun onBackPressed()
    {
        val callback = backPressHandler
        // A null handler or one returning false falls through to Dialog's default back handling.
        if (callback != null && callback()) {
            return
        }
        super.onBackPressed()
    }


}
