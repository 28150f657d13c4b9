/*
 * Wraps an Android rich-text view that is reached only through reflection, passing it HTML,
 * options and listeners through looked-up Methods and Fields and ignoring or logging failed calls.
 * An engine object is read from the view at construction; invokeRenderMethod copies that engine's
 * current parameter values, overrides chosen slots, renders, and stores the returned engine back
 * on the view and in the bridge. Listeners and the image loader are dynamic proxies whose handlers
 * answer toString, hashCode and equals themselves and pass every other call to a Kotlin lambda.
 * Construction asks the view to release its native engine on detach.
 */
package io.dcloud.uniappxv

import android.view.View
import io.dcloud.uniapp.richtext.RichTextImageLoader
import io.dcloud.uniapp.richtext.RichTextImageTarget
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.ReflectionUtils.callMethod
import io.dcloud.uniappxv.ReflectionUtils.callNoArgMethod
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Each nullable Method or Field switches off only the feature that needs it, so a view lacking one
 * still works for the rest.
 */
class RichTextViewBridge(
    val androidView: View,
    val viewClass: Class<*>,
    private val engineGetter: Method?,
    private val engineSetter: Method?,
    private val renderMethod: Method?,
    private val paramMethods: Array<Method>?,
    private val shiftedIndices: Boolean,
    val imageLoaderField: Field?,
    private val flagField: Field?,
    val setHtmlMethod: Method,
    val attachMethod: Method?,
    val detachMethod: Method?
) {
    /**
     * Null when there is no getter; it is read again after a successful invokeBooleanMethod and
     * replaced after each successful render.
     */
    private var engine: Any? = engineGetter?.let { callNoArgMethod(it, androidView) }
    private var released = false

    /**
     * Set once close has been called on the view, so it is never called twice.
     */
    var closed = false

    init {
        callMethod(
            viewClass,
            androidView,
            "setReleasesNativeEngineOnDetach",
            Boolean::class.javaPrimitiveType,
            true
        )
    }

    fun setHtml(html: String) {
        // Failures are logged, not rethrown; the cause is found by unwrapping nested
        // InvocationTargetExceptions, so an InvocationTargetException wrapping an
        // UnsatisfiedLinkError logs the UnsatisfiedLinkError itself.
        runCatching { setHtmlMethod.invoke(androidView, html) }
            .onFailure { error ->
                val cause = generateSequence(error) { current ->
                    (current as? InvocationTargetException)?.targetException
                }.last()
                UniLog.e(
                    "UniRichText",
                    "RichTextView.setHtml failed; check richtext-release.aar native library compatibility",
                    cause
                )
            }
    }

    fun destroy() {
        // If the view has no clearHostCallbacksForDestroy or it throws, the three listeners are
        // cleared one by one by binding null.
        runCatching { viewClass.getMethod("clearHostCallbacksForDestroy").invoke(androidView) }
            .onFailure {
                bindHeightChangedListener(null)
                bindImageClickListener(null)
                bindLinkClickListener(null)
            }
    }

    /**
     * A null listener passes null to setImageLoader, clearing the loader; a view without that
     * method is left as it is.
     */
    fun setImageLoader(listener: EmptyContract?) {
        val loaderProxy: Any? = listener?.let { value ->
            Proxy.newProxyInstance(
                RichTextImageLoader::class.java.classLoader,
                arrayOf(RichTextImageLoader::class.java),
                { proxy, method, args -> handleImageLoaderProxy(value, RichTextImageTarget::class.java, proxy, method, args) }
            )
        }
        runCatching {
            viewClass.getMethod(
                "setImageLoader",
                RichTextImageLoader::class.java
            ).invoke(androidView, loaderProxy)
        }
    }

    fun setSplitScreenRenderDisabled(disabled: Boolean) {
        // Prefers setDisableSplitScreenRender; otherwise it falls back to
        // setFirstScreenPriorityEnabled with the flag inverted, so disabled = true sends false.
        val optimize = runCatching {
            viewClass.getMethod("setDisableSplitScreenRender", Boolean::class.javaPrimitiveType)
        }.getOrNull()
        runCatching {
            if (optimize != null) {
                optimize.invoke(androidView, disabled)
            } else {
                viewClass.getMethod("setFirstScreenPriorityEnabled", Boolean::class.javaPrimitiveType).invoke(androidView, !disabled)
            }
        }
    }

    /**
     * The view gets the callback's Boolean result, or false when no listener is set.
     */
    fun bindLinkClickListener(listener: ((String) -> Boolean)?) {
        bindListener(
            "setOnLinkClickListener",
            "io.dcloud.uniapp.richtext.RichTextViewLinkClickListener",
            listener,
            { method, args -> invokeBooleanCallback(listener, method, args) }
        )
    }

    fun bindImageClickListener(listener: ((String) -> Unit)?) {
        bindListener(
            "setOnImageClickListener",
            "io.dcloud.uniapp.richtext.RichTextViewImageClickListener",
            listener,
            { method, args -> invokeVoidCallback(listener, method, args) }
        )
    }

    fun bindHeightChangedListener(listener: ((Int) -> Unit)?) {
        bindListener(
            "setOnHeightChangedListener",
            "io.dcloud.uniapp.richtext.RichTextViewHeightChangedListener",
            listener,
            { method, args -> invokeIntCallback(listener, method, args) }
        )
    }

    /**
     * With auto height the view grows with its content and never scrolls itself.
     */
    fun applyOptions(scrollEnabled: Boolean, autoHeight: Boolean) {
        // For example, scrollEnabled = true with autoHeight = true sends false.
        callMethod(viewClass, androidView, "setSelfScrollEnabled", Boolean::class.javaPrimitiveType, scrollEnabled && !autoHeight)
    }

    fun invalidate() {
        androidView.postInvalidateOnAnimation()
    }

    /**
     * Yields false when there is no field, the read throws, or the value is not a Boolean.
     */
    fun readFlag(): Boolean = (flagField?.let { runCatching { it.get(androidView) as? Boolean }.getOrNull() } ?: false)

    /**
     * Calls any view method that takes one primitive boolean; the engine is re-read only on
     * success, and the old engine is kept if there is no getter or the read yields null.
     */
    fun invokeBooleanMethod(name: String, value: Boolean): Boolean {
        val result = runCatching {
            viewClass.getMethod(name, Boolean::class.javaPrimitiveType).invoke(androidView, value)
        }
        if (result.isSuccess) {
            engine = engineGetter?.let { callNoArgMethod(it, androidView) } ?: engine
        }
        return result.isSuccess
    }

    /**
     * Only the null check reads listener; the lambda p captures it and does the actual dispatch.
     */
    private fun bindListener(
        methodName: String,
        className: String,
        listener: Function1<*, *>?,
        p: (Method, Array<Any?>?) -> Any?
    ) {
        // If the listener interface cannot be loaded, the view is left untouched.
        val type = runCatching { Class.forName(className) }.getOrNull() ?: return
        val listenerProxy: Any? = listener?.let {
            Proxy.newProxyInstance(
                type.classLoader,
                arrayOf(type)
            ) { proxy, method, args -> handleCallbackProxy(type, p, proxy, method, args) }
        }
        runCatching { viewClass.getMethod(methodName, type).invoke(androidView, listenerProxy) }
    }

    companion object {
        /**
         * Returns without rendering if the render method, parameter getters, setter or an engine
         * is missing. With shiftedIndices, every slot from maxWidth on moves up by one, so
         * maxWidth goes to 7 instead of 6 and disableAutoOffset to 24 instead of 23. These writes
         * are outside runCatching, so paramMethods needs at least 25 getters (24 unshifted)
         * whenever the later values are given.
         */
        fun invokeRenderMethod(
            bridge: RichTextViewBridge,
            html: Array<String>? = null,
            paddingHorizontal: Float? = null,
            paddingVertical: Float? = null,
            enableDark: Boolean? = null,
            maxWidth: Long? = null,
            maxHeight: Long? = null,
            isVirtual: Boolean? = null,
            disableSplitScreen: Boolean? = null,
            disableAutoOffset: Boolean? = null
        ) {
            val renderMethod = bridge.renderMethod ?: return
            val paramMethods = bridge.paramMethods ?: return
            val setter = bridge.engineSetter ?: return
            val currentEngine = bridge.engine ?: bridge.engineGetter?.let { callNoArgMethod(it, bridge.androidView) } ?: return
            // Start from the engine's current values and override only the given ones.
            val args = Array(paramMethods.size) { index -> callNoArgMethod(paramMethods[index], currentEngine) }
            html?.let { args[0] = it }
            paddingHorizontal?.let { args[2] = it }
            paddingVertical?.let { args[3] = it }
            enableDark?.let { args[4] = it }
            maxWidth?.let { args[if (bridge.shiftedIndices) 7 else 6] = it }
            maxHeight?.let { args[if (bridge.shiftedIndices) 8 else 7] = it }
            isVirtual?.let { args[if (bridge.shiftedIndices) 22 else 21] = it }
            disableSplitScreen?.let { args[if (bridge.shiftedIndices) 23 else 22] = it }
            disableAutoOffset?.let { args[if (bridge.shiftedIndices) 24 else 23] = it }
            // A throwing render or a null result leaves everything as it was; the engine is cached
            // only after the setter succeeds, because both steps share one runCatching.
            runCatching { renderMethod.invoke(currentEngine, *args) }.getOrNull()?.let { result ->
                runCatching {
                    setter.invoke(bridge.androidView, result)
                    bridge.engine = result
                }
            }
        }

        /**
         * Handles Object's methods locally, with identity equality and hash, so the proxy can sit
         * in sets or logs without reaching the lambda; every other call goes to p.
         */
        private fun handleCallbackProxy(
            type: Class<*>,
            p: (Method, Array<Any?>?) -> Any?,
            proxy: Any?,
            method: Method,
            args: Array<Any?>?
        ): Any? = when {
            method.name == "toString" && method.parameterTypes.isEmpty() ->
                "UniRichTextCallbackProxy(${type.simpleName})"

            method.name == "hashCode" && method.parameterTypes.isEmpty() ->
                System.identityHashCode(proxy)

            method.name == "equals" && method.parameterTypes.size == 1 && method.parameterTypes[0] == Any::class.java ->
                proxy === args?.firstOrNull()

            else -> p.invoke(method, args)
        }

        /**
         * Serves proxies for RichTextImageLoader, whose handler is given RichTextImageTarget as
         * type.
         */
        fun handleImageLoaderProxy(
            value: EmptyContract?,
            type: Class<*>,
            proxy: Any?,
            method: Method,
            args: Array<Any?>?
        ): Any? = when {
            method.name == "toString" && method.parameterTypes.isEmpty() -> "UniRichTextImageLoaderProxy"
            method.name == "hashCode" && method.parameterTypes.isEmpty() -> System.identityHashCode(proxy)
            method.name == "equals" && method.parameterTypes.size == 1 && method.parameterTypes[0] == Any::class.java -> proxy === args?.firstOrNull()
            method.name == "load" -> {
                // A missing first argument becomes an empty URL; a missing callback returns null
                // before any loading starts.
                val url = args?.getOrNull(0)?.toString().orEmpty()
                val callback = args?.getOrNull(1) ?: return null
                (value as ImageUrlLoader).loadImage(url, LoadFailureNotifier(callback, type))
                null
            }
            else -> null
        }

        fun invokeVoidCallback(callback: ((String) -> Unit)?, method: Method, args: Array<Any?>?): Any? {
            // The first argument is turned into a string, with an empty string when there are no
            // arguments; null is the proxy's void result.
            callback?.invoke(args?.firstOrNull()?.toString() ?: "")
            return null
        }

        fun invokeBooleanCallback(
            callback: ((String) -> Boolean)?,
            method: Method,
            args: Array<Any?>?
        ): Boolean = callback?.invoke(args?.firstOrNull()?.toString() ?: "") ?: false

        fun invokeIntCallback(callback: ((Int) -> Unit)?, method: Method, args: Array<Any?>?): Any? {
            // A first argument that is not a Number gives 0; a Double 12.7 gives 12.
            callback?.invoke((args?.firstOrNull() as? Number)?.toInt() ?: 0)
            return null
        }
    }
}
