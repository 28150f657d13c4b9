/*
 * Builds a RichTextView by reflection and wraps it, together with reflected method and field
 * handles, in a RichTextViewBridge. The native richtext library must load first; otherwise no view
 * is made. If any required member is missing, creation fails and returns null: the constructor,
 * the style getter and setter, setHtml, or a componentN getter. The engine and selection fields
 * and the two HTML analysis methods become null handles when absent. Failures are logged with the
 * innermost cause, found by unwrapping chains of InvocationTargetException.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.view.View
import io.dcloud.uniapp.richtext.RichTextStyleConfig
import io.dcloud.uniapp.richtext.RichTextView
import io.dcloud.uniappxv.utils.UniLog
import java.lang.reflect.InvocationTargetException

object RichTextViewFactory {
    fun create(context: Context): RichTextViewBridge? {
        return runCatching {
            // Because runCatching is inline, this return leaves create itself, so a library that
            // fails to load yields null without the creation-failure log.
            if (!loadRichTextLibrary()) {
                return null
            }
            val view = RichTextView::class.java
                .getConstructor(Context::class.java)
                .newInstance(context) as View
            val styleGetter = RichTextView::class.java.getMethod("getRichTextStyleConfig")
            val styleSetter = RichTextView::class.java.getMethod(
                "setRichTextStyleConfig",
                RichTextStyleConfig::class.java
            )
            // Looks for a copy method that returns RichTextStyleConfig and takes at least 24
            // parameters. If there is none, the copy and component handles are null instead of
            // failing.
            val styleCopy = RichTextStyleConfig::class.java.methods.firstOrNull {
                it.name == "copy" &&
                    it.returnType == RichTextStyleConfig::class.java &&
                    it.parameterTypes.size >= 24
            }?.apply {
                isAccessible = true
            }
            // There is one componentN getter per copy parameter, from component1 upward. Any
            // missing getter throws and fails the whole creation.
            val styleComponents = styleCopy?.let { method ->
                Array(method.parameterTypes.size) { index ->
                    RichTextStyleConfig::class.java
                        .getMethod("component${index + 1}")
                        .apply {
                            isAccessible = true
                        }
                }
            }
            // shiftedIndices is true only when copy has more than 24 parameters and a
            // getUseBusinessHtmlDefaults getter exists. With exactly 24 parameters it stays false.
            val pinnedDefaultsCopy = (styleCopy?.parameterTypes?.size ?: 0) > 24
            val useBusinessHtmlDefaults =
                pinnedDefaultsCopy &&
                    runCatching {
                        RichTextStyleConfig::class.java
                            .getMethod("getUseBusinessHtmlDefaults")
                    }.isSuccess
            val engineField = runCatching {
                RichTextView::class.java.getDeclaredField("engine").apply {
                    isAccessible = true
                }
            }.getOrNull()
            val selectionGestureField = runCatching {
                RichTextView::class.java.getDeclaredField("selectionGestureActive").apply {
                    isAccessible = true
                }
            }.getOrNull()
            val setHtml = RichTextView::class.java.getMethod("setHtml", String::class.java)
            val analyzeHtml = runCatching {
                RichTextView::class.java.getMethod(
                    "analyzeHtmlUpdate",
                    String::class.java,
                    String::class.java
                )
            }.getOrNull()
            val isStreaming = runCatching {
                RichTextView::class.java.getMethod(
                    "isStreamingAppendHtml",
                    String::class.java,
                    String::class.java
                )
            }.getOrNull()
            // The optional handles are passed through as they are, so the bridge may receive null
            // for the copy, component, field, analyzeHtmlUpdate and isStreamingAppendHtml entries.
            RichTextViewBridge(
                androidView = view,
                viewClass = RichTextView::class.java,
                engineGetter = styleGetter,
                engineSetter = styleSetter,
                renderMethod = styleCopy,
                paramMethods = styleComponents,
                shiftedIndices = useBusinessHtmlDefaults,
                imageLoaderField = engineField,
                flagField = selectionGestureField,
                setHtmlMethod = setHtml,
                attachMethod = analyzeHtml,
                detachMethod = isStreaming
            )
        }.onFailure { error ->
            UniLog.e(
                "UniRichText",
                "Create RichTextView failed; check richtext-release.aar is packaged"
            , generateSequence(error as Throwable) { current ->
                (current as? InvocationTargetException)?.targetException
            }.last())
        }.getOrNull()
    }

    /**
     * Loads librichtext.so by name. runCatching also catches the Error thrown when the library is
     * missing, then logs it and returns false.
     */
    fun loadRichTextLibrary(): Boolean {
        return runCatching {
            System.loadLibrary("richtext")
        }.onFailure { error ->
            UniLog.e(
                "UniRichText",
                "Load librichtext.so failed; check richtext-release.aar contains the current ABI",
                generateSequence(error as Throwable) { current ->
                    (current as? InvocationTargetException)?.targetException
                }.last()
            )
        }.isSuccess
    }
}
