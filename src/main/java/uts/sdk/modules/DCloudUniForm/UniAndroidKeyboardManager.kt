package uts.sdk.modules.DCloudUniForm

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.dcloud.uts.numberEquals
import java.util.WeakHashMap

/** An input or textarea view the keyboard manager tells about keyboard height changes. */
interface UniAndroidKeyboardClient {
    /** The page's height in logical pixels, to turn the keyboard's pixel height into page units. */
    fun getKeyboardLogicalWindowHeight(): Number

    fun onKeyboardHeightChangedFromManager(height: Number, duration: Number)
}

/**
 * Watches one root view (the activity's decor view) for the soft keyboard and keeps its height in
 * page units. The field that has focus is told each change; the field that lost focus last is
 * told when the keyboard closes, so it can undo its lift. One manager serves every field of a root.
 */
class UniAndroidKeyboardManager private constructor(private val rootView: View) {
    companion object {
        private val managers = WeakHashMap<View, UniAndroidKeyboardManager>()

        /** The manager of rootView (made on first use), with client registered with it. */
        fun acquire(rootView: View, client: UniAndroidKeyboardClient): UniAndroidKeyboardManager {
            val manager = managers.getOrPut(rootView) { UniAndroidKeyboardManager(rootView) }
            manager.clients.add(client)
            manager.observe()
            return manager
        }
    }

    private val clients = LinkedHashSet<UniAndroidKeyboardClient>()
    private var focusedClient: UniAndroidKeyboardClient? = null
    private var lastClient: UniAndroidKeyboardClient? = null
    private var observing = false

    /** The keyboard's height in page units; 0 while it is closed. */
    var keyboardHeight: Number = 0
        private set

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { refresh() }

    private fun observe() {
        if (observing) return
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        observing = true
    }

    private fun refresh() {
        val client = focusedClient ?: lastClient ?: clients.firstOrNull() ?: return
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val raw = resolveAndroidRawKeyboardHeight(rootView, visible)
        val height = resolveAndroidKeyboardHeightInPage(raw, rootView.height, client.getKeyboardLogicalWindowHeight())
        if (numberEquals(height, keyboardHeight)) return
        keyboardHeight = height
        val target = focusedClient ?: lastClient ?: return
        target.onKeyboardHeightChangedFromManager(height, 0)
    }

    fun isObservingRootView(view: View): Boolean = observing && view === rootView

    fun setFocusedClient(client: UniAndroidKeyboardClient) {
        clients.add(client)
        focusedClient = client
        lastClient = client
    }

    fun notifyBlur(client: UniAndroidKeyboardClient) {
        if (focusedClient === client) focusedClient = null
    }

    /** Forgets client; the last client gone stops the watching. */
    fun unregisterClient(client: UniAndroidKeyboardClient) {
        clients.remove(client)
        if (focusedClient === client) focusedClient = null
        if (lastClient === client) lastClient = null
        if (clients.isEmpty()) {
            if (observing) rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            observing = false
            managers.remove(rootView)
        }
    }
}
