package io.dcloud.uniappxv

import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.runtime.UniDialogPage
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.Map

/**
 * A dialog page: a DOM page shown in a PageDialog over the activity of the page that opened it
 * (uniPage). PageStackManager presents and dismisses it through the push queue.
 */
class DialogPage(
    pageId: Int,
    url: String,
    app: UniApp2,
    style: Map<String, Any?>,
    val uniPage: UniPage?,
) : UniPageImpl(pageId, url, app, style, NodeType.DOM), UniDialogPage {

    override val type: Int
        get() = UniPage.Type.DIALOG

    /** The transition it was opened with; the close replays it for animation type 18. */
    var defaultAnimation: Int = 0

    private var pageDialog: PageDialog? = null

    /** The dialog showing this page, once shown. */
    val dialog: PageDialog?
        get() = pageDialog

    fun present(options: Map<String, Any?>?, transitionType: Int, callback: (() -> Unit)?, done: () -> Unit) {
        val host = (uniPage as? UniPageImpl)?.activity ?: UniActivityLifecycle.topActivity
        if (host == null || host.isFinishing || host.isDestroyed) {
            callback?.invoke()
            done()
            return
        }
        defaultAnimation = transitionType
        attachActivity(host as? UniPageActivity)
        val dialog = PageDialog(host, this)
        pageDialog = dialog
        dialog.setContentView(contentView)
        dialog.showWithAnimation(options, {
            callback?.invoke()
            done()
        }, true, this, transitionType)
    }

    fun dismiss(options: Map<String, Any?>?, transitionType: Int, callback: (() -> Unit)?, done: () -> Unit) {
        val dialog = pageDialog
        pageDialog = null
        if (dialog == null) {
            callback?.invoke()
            done()
            return
        }
        dialog.animateDismiss(options, this, {
            callback?.invoke()
            done()
        }, true, transitionType)
    }
}
