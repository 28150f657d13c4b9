package io.dcloud.uniappxv.js_invoke

import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.runtime.UniPage

/**
 * Returns the native JS handle of [page]. A [UniPageImpl] without a handle fetches one through
 * `findUniPageById(...)` and stores it, releasing any handle it held before.
 */
fun ensureUniPageJSHandle(page: UniPage): Long {
    // Other page types are never fetched: a JSAble page gives its current handle, and anything
    // else gives 0.
    val impl = page as? UniPageImpl ?: return (page as? JSAble)?.nativeHandle ?: 0L
    val existingHandle = impl.nativeHandle
    if (existingHandle != 0L) {
        return existingHandle
    }

    val fetchedPage = JSMethodInvoke.invoke(
        impl.appInstance.id,
        "findUniPageById",
        impl.pageId,
    )
    val fetchedHandle = when (fetchedPage) {
        is io.dcloud.uniappxv.js_invoke.ProxyJSAble -> fetchedPage.takeNativeHandle()
        else -> JSMethodInvoke.extractJSObjectNativeHandle(fetchedPage) ?: 0L
    }
    // When the fetch yields 0, the page is left unchanged and 0 is returned.
    if (fetchedHandle != 0L && impl.nativeHandle != fetchedHandle) {
        if (impl.nativeHandle != 0L) {
            val staleHandle = impl.nativeHandle
            // The field is cleared before the old handle is released, so it never points at a
            // freed handle.
            impl.nativeHandle = 0L
            JSMethodInvoke.releaseJSObjectHandle(staleHandle)
        }
        impl.nativeHandle = fetchedHandle
    }

    return impl.nativeHandle
}
