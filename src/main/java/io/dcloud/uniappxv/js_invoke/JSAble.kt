package io.dcloud.uniappxv.js_invoke

/**
 * A Kotlin object that stands for a JavaScript object: nativeHandle is the engine's handle of that
 * object, 0 while there is none. JSAbleHandleWatcher releases the handle once the object is gone.
 */
interface JSAble {
    var nativeHandle: Long
}
