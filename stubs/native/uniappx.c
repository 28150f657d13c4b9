// Stand-in for libuniappx, the engine (JS runtime, CSS, layout, events): keeps what Kotlin hands it through stubs.UniappxEngine (styles, timer ticks, frames, callback results, the script event bus), starts the first page and answers the page calls from the pages it opens; no JavaScript runs. Also holds the secure-network (SNS) natives, which always refuse.
#include <jni.h>
#include <time.h>

/*
 * Calls that only tell the engine about something it has no use for without JavaScript (events,
 * timers, render notifications) are empty. They are declared with the first two parameters only:
 * the caller passes the rest and removes them again, so they are simply not read.
 */
#define BRIDGE(ret, cls, name) JNIEXPORT ret JNICALL Java_io_dcloud_uniappxv_##cls##_##name
#define NOOP(cls, name) BRIDGE(void, cls, name)(JNIEnv *env, jobject self) { (void) env; (void) self; }
#define REFUSE(cls, name) BRIDGE(jboolean, cls, name)(JNIEnv *env, jobject self) { (void) env; (void) self; return JNI_FALSE; }
#define NONE(cls, name) BRIDGE(jobject, cls, name)(JNIEnv *env, jobject self) { (void) env; (void) self; return NULL; }

static jclass engine(JNIEnv *env) { return (*env)->FindClass(env, "stubs/UniappxEngine"); }

static jmethodID method(JNIEnv *env, jclass c, const char *name, const char *sig) {
    return c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
}

/* Calls UniappxEngine.<name>(...)V. */
#define CALL_VOID(name, sig, ...) do { \
        jclass c = engine(env); jmethodID m = method(env, c, name, sig); \
        if (m) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__); } while (0)

static void set_style(JNIEnv *env, jlong ptr, const char *key, jstring value) {
    jstring k = (*env)->NewStringUTF(env, key);
    CALL_VOID("setStyle", "(JLjava/lang/String;Ljava/lang/String;)V", ptr, k, value);
}

/* ---------- Bridge ---------- */

NOOP(bridge_Bridge, setElementDirty)
NOOP(bridge_Bridge, setElementsDirty)
NOOP(bridge_Bridge, setV8InspectorEnabled)
REFUSE(bridge_Bridge, pageHasPendingVarStyle)
REFUSE(bridge_Bridge, pageHasPendingCSSAnimations)
NOOP(bridge_Bridge, pageUpdateCSSAnimationNativeViewReady)
REFUSE(bridge_Bridge, pageConsumePendingVarStyle)
REFUSE(bridge_Bridge, pageConsumePendingCSSAnimations)
NOOP(bridge_Bridge, setAppTheme)
REFUSE(bridge_Bridge, pageHasQueuedRenderTasks)
NOOP(bridge_Bridge, pageDrainQueuedRenderTasks)
NOOP(bridge_Bridge, pageNotifyRenderComplete)
NOOP(bridge_Bridge, updateElementShouldCallbackMeasure)
NOOP(bridge_Bridge, createTestPage)
NOOP(bridge_Bridge, updateImageOriginalSize)
NOOP(bridge_Bridge, onNativeTransitionFrame)
NONE(bridge_Bridge, pageGetProfileInfo)

BRIDGE(void, bridge_Bridge, updateElementBorderLeftWidthFromPtr)(JNIEnv *env, jobject self, jlong ptr, jstring width) {
    (void) self; set_style(env, ptr, "border-left-width", width);
}
BRIDGE(void, bridge_Bridge, updateElementBorderRightWidthFromPtr)(JNIEnv *env, jobject self, jlong ptr, jstring width) {
    (void) self; set_style(env, ptr, "border-right-width", width);
}
BRIDGE(void, bridge_Bridge, updateElementBorderBottomWidthFromPtr)(JNIEnv *env, jobject self, jlong ptr, jstring width) {
    (void) self; set_style(env, ptr, "border-bottom-width", width);
}
BRIDGE(void, bridge_Bridge, updateElementBorderTopWidthFromPtr)(JNIEnv *env, jobject self, jlong ptr, jstring width) {
    (void) self; set_style(env, ptr, "border-top-width", width);
}
BRIDGE(void, bridge_Bridge, updateElementBorderWidthFromPtr)(JNIEnv *env, jobject self, jlong ptr, jstring width) {
    (void) self; set_style(env, ptr, "border-width", width);
}

BRIDGE(jlong, bridge_Bridge, getElementPtr)(JNIEnv *env, jobject self, jint app, jint page, jint ele) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "elementPtr", "(III)J");
    return m ? (*env)->CallStaticLongMethod(env, c, m, app, page, ele) : 0;
}

BRIDGE(void, bridge_Bridge, backupAndUpdateElementStyle)(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; CALL_VOID("backupStyle", "(J)V", ptr);
}
BRIDGE(void, bridge_Bridge, restoreElementStyle)(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; CALL_VOID("restoreStyle", "(J)V", ptr);
}
BRIDGE(void, bridge_Bridge, updateElementDisplayFromPtr)(JNIEnv *env, jobject self, jlong ptr, jint display) {
    (void) self;
    jstring k = (*env)->NewStringUTF(env, "display");
    CALL_VOID("setStyle", "(JLjava/lang/String;I)V", ptr, k, display);
}
BRIDGE(void, bridge_Bridge, updateElementPositionFromPtr)(JNIEnv *env, jobject self, jlong ptr, jint position) {
    (void) self;
    jstring k = (*env)->NewStringUTF(env, "position");
    CALL_VOID("setStyle", "(JLjava/lang/String;I)V", ptr, k, position);
}
BRIDGE(void, bridge_Bridge, updateElementIntegerStylesFromPtr)(JNIEnv *env, jobject self, jlong ptr, jintArray keys,
                                                             jintArray values) {
    (void) self; CALL_VOID("setIntStyles", "(J[I[I)V", ptr, keys, values);
}
BRIDGE(void, bridge_Bridge, updateElementStylesFromPtr)(JNIEnv *env, jobject self, jlong ptr, jintArray keys,
                                                      jobjectArray values) {
    (void) self; CALL_VOID("setStyles", "(J[I[Ljava/lang/String;)V", ptr, keys, values);
}
BRIDGE(void, bridge_Bridge, updateElementStyleFromPtr)(JNIEnv *env, jobject self, jlong ptr, jint key, jstring value) {
    (void) self;
    jintArray keys = (*env)->NewIntArray(env, 1);
    jobjectArray values = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), value);
    (*env)->SetIntArrayRegion(env, keys, 0, 1, &key);
    CALL_VOID("setStyles", "(J[I[Ljava/lang/String;)V", ptr, keys, values);
}

static jboolean set_size(JNIEnv *env, jint app, jint page, jint ele, const char *key, jfloat value) {
    jclass c = engine(env);
    jmethodID m = method(env, c, "setSize", "(IIILjava/lang/String;F)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m, app, page, ele, (*env)->NewStringUTF(env, key), value)
             : JNI_FALSE;
}
BRIDGE(jboolean, bridge_Bridge, updateElementStyleWidth)(JNIEnv *env, jobject self, jint app, jint page, jint ele,
                                                        jfloat width) {
    (void) self; return set_size(env, app, page, ele, "width", width);
}
BRIDGE(jboolean, bridge_Bridge, updateElementStyleHeight)(JNIEnv *env, jobject self, jint app, jint page, jint ele,
                                                         jfloat height) {
    (void) self; return set_size(env, app, page, ele, "height", height);
}

BRIDGE(jstring, bridge_Bridge, getElementStyleString)(JNIEnv *env, jobject self, jint app, jint page, jint ele,
                                                     jint key) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "getElementStyle", "(IIII)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, app, page, ele, key) : NULL;
}
BRIDGE(jstring, bridge_Bridge, getElementStyleStringFromPtr)(JNIEnv *env, jobject self, jlong ptr, jint key) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "getStyle", "(JI)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m, ptr, key) : NULL;
}

/* Without a document tree no selector finds an element; an id finds the element registered under it (UniappxEngine.getElementIdById). */
BRIDGE(jint, bridge_Bridge, querySelectorFromPtr)(JNIEnv *env, jobject self) { (void) env; (void) self; return 0; }
BRIDGE(jintArray, bridge_Bridge, querySelectorAllFromPtr)(JNIEnv *env, jobject self) {
    (void) self; return (*env)->NewIntArray(env, 0);
}
BRIDGE(jint, bridge_Bridge, getElementIdById)(JNIEnv *env, jobject self, jint app, jint page, jstring id) {
    (void) self;
    jclass c = engine(env); jmethodID m = method(env, c, "getElementIdById", "(IILjava/lang/String;)I");
    return m ? (*env)->CallStaticIntMethod(env, c, m, app, page, id) : 0;
}

BRIDGE(void, bridge_Bridge, initBridge)(JNIEnv *env, jobject self, jfloat scale, jobject assetManager, jstring cachePath,
                                       jboolean isDebug, jboolean isFlattenSupported) {
    (void) self; (void) scale; (void) cachePath; (void) isDebug; (void) isFlattenSupported;
    CALL_VOID("initBridge", "(Landroid/content/res/AssetManager;)V", assetManager);
}

/* Timer and frame ticks for JavaScript: the engine keeps them (UniappxEngine.firedTimers / animationFrames). */
BRIDGE(void, bridge_Bridge, onJSTimerFired)(JNIEnv *env, jobject self, jint app, jint timer) {
    (void) self; CALL_VOID("jsTimerFired", "(II)V", app, timer);
}
BRIDGE(void, bridge_Bridge, onJSAnimationFrame)(JNIEnv *env, jobject self, jint app, jdouble frameTime) {
    (void) self; CALL_VOID("jsAnimationFrame", "(ID)V", app, frameTime);
}

BRIDGE(jlong, bridge_Bridge, getCurrentTimeMicroseconds)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (jlong) ts.tv_sec * 1000000 + ts.tv_nsec / 1000;
}

BRIDGE(jboolean, bridge_Bridge, createApp)(JNIEnv *env, jobject self, jint id, jstring appRootPath, jboolean isJsEngine,
                                          jboolean isStaticRenderMode, jint themeMode) {
    (void) self; (void) isJsEngine; (void) isStaticRenderMode; (void) themeMode;
    jclass c = engine(env);
    jmethodID m = method(env, c, "createApp", "(ILjava/lang/String;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m, id, appRootPath) : JNI_FALSE;
}
BRIDGE(void, bridge_Bridge, destroyApp)(JNIEnv *env, jobject self, jint id) {
    (void) self; CALL_VOID("destroyApp", "(I)V", id);
}
BRIDGE(void, bridge_Bridge, destroyAppForRestart)(JNIEnv *env, jobject self, jint id, jlong requestId) {
    (void) self; CALL_VOID("destroyAppForRestart", "(IJ)V", id, requestId);
}

BRIDGE(jlong, bridge_Bridge, pageGetInstanceId)(JNIEnv *env, jobject self, jint app, jint page) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "pageInstanceId", "(II)J");
    return m ? (*env)->CallStaticLongMethod(env, c, m, app, page) : 0;
}
BRIDGE(void, bridge_Bridge, createPage)(JNIEnv *env, jobject self, jint app, jint page) {
    Java_io_dcloud_uniappxv_bridge_Bridge_pageGetInstanceId(env, self, app, page);
}
BRIDGE(void, bridge_Bridge, destroyPage)(JNIEnv *env, jobject self, jint app, jint page) {
    (void) self; CALL_VOID("destroyPage", "(II)V", app, page);
}
BRIDGE(jboolean, bridge_Bridge, pageIsNeedLayout)(JNIEnv *env, jobject self, jint app, jint page) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "pageNeedsLayout", "(II)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, c, m, app, page) : JNI_FALSE;
}
BRIDGE(void, bridge_Bridge, pageLayout)(JNIEnv *env, jobject self, jint app, jint page, jfloat width, jfloat height) {
    (void) self; CALL_VOID("pageLayout", "(IIFF)V", app, page, width, height);
}

/* ---------- JSCBridge: results the engine would pass on to JavaScript ---------- */

NOOP(bridge_JSCBridge, nativeNotifyClosePageResult)
NOOP(bridge_JSCBridge, nativeNotifyLayoutChangeResult)
NOOP(bridge_JSCBridge, nativeNotifyLoadFontFaceResult)
NOOP(bridge_JSCBridge, nativeNotifyPageLoadFontFaceResult)
NOOP(bridge_JSCBridge, nativeNotifyPageSafeAreaInsetsChanged)
NOOP(bridge_JSCBridge, nativeNotifyPageStatusBarHeightChanged)
NOOP(bridge_JSCBridge, nativeNotifyRenderChangeResult)
NOOP(bridge_JSCBridge, nativeNotifyShowPageResult)
NOOP(bridge_JSCBridge, nativeNotifyTabBarEvent)
NOOP(bridge_JSCBridge, nativeNotifyTouchEndResult)
NOOP(bridge_JSCBridge, nativeNotifyTouchStartResult)
NOOP(bridge_JSCBridge, nativeNotifyViewToTempFilePathResult)
NOOP(bridge_JSCBridge, nativeNotifyWaitNativeRenderResult)

/* ---------- CEventManager: events for JavaScript listeners; none consumes one ---------- */

NOOP(bridge_CEventManager, onAppNewIntentEvent)
NOOP(bridge_CEventManager, onPageRestartEvent)
NOOP(bridge_CEventManager, onThemeChangeEvent)
NOOP(bridge_CEventManager, onAppErrorEvent)
REFUSE(bridge_CEventManager, onKeyEvent)
NOOP(bridge_CEventManager, onAppEvent)
REFUSE(bridge_CEventManager, onTouchEvent)
REFUSE(bridge_CEventManager, onPointerEvent)
NOOP(bridge_CEventManager, onResizeEvent)
NOOP(bridge_CEventManager, onPageEvent)
NOOP(bridge_CEventManager, onScrollEvent)
NOOP(bridge_CEventManager, onScrollEdgeEvent)
NOOP(bridge_CEventManager, onRefresherEvent)
NOOP(bridge_CEventManager, onRichTextNativeViewOnClickEvent)
NOOP(bridge_CEventManager, onImageLoadEvent)
NOOP(bridge_CEventManager, onImageErrorEvent)
NOOP(bridge_CEventManager, onTransitionEvent)
NOOP(bridge_CEventManager, onNativeViewInitEvent)
NOOP(bridge_CEventManager, onNativeViewEvent)
NOOP(bridge_CEventManager, onCustomJsonEvent)
NOOP(bridge_CEventManager, onElementEvent)

/* ---------- StyleTransferManager, NativeChannel, shared data pages ---------- */

NOOP(bridge_StyleTransferManager, bindSharedBufferNative)
NOOP(bridge_StyleTransferManager, unbindSharedBufferNative)
NOOP(json_1bridge_core_NativeChannel, nativeReleaseArrayBuffer)

/* Results for a JavaScript callback: the engine keeps them under the callback's pointer. */
BRIDGE(void, json_1bridge_core_NativeChannel, nativeInvokeCallback)(JNIEnv *env, jclass cls, jlong ptr, jstring result,
                                                                   jobject buffers) {
    (void) cls; (void) buffers; CALL_VOID("nativeCallback", "(JLjava/lang/String;)V", ptr, result);
}
BRIDGE(void, json_1bridge_core_NativeChannel, nativeReleaseCallback)(JNIEnv *env, jclass cls, jlong ptr) {
    (void) cls; CALL_VOID("releaseCallback", "(J)V", ptr);
}
NOOP(shareddata_UniSharedDataPage, nativeFlushJobsNative)
NOOP(shareddata_UniSharedDataPage, nativeRejectFlushJobsPromise)
NOOP(shareddata_UniSharedDataPage, nativeRejectRenderPromise)
NOOP(shareddata_UniSharedDataPage, nativeRenderNative)
NOOP(shareddata_UniSharedDataPage, nativeResolveFlushJobsPromise)
NOOP(shareddata_UniSharedDataPage, nativeResolveRenderPromise)
NOOP(shareddata_UniDynamicSharedDataPage, nativeFlushJobsNative)
NOOP(shareddata_UniDynamicSharedDataPage, nativeRenderNative)

/* ---------- NativeTaskRunner: the engine keeps no queues, so Kotlin uses its own ---------- */

NOOP(utils_NativeTaskRunner, nativeDrainDomTasks)
NOOP(utils_NativeTaskRunner, nativeDrainMainTasks)
REFUSE(utils_NativeTaskRunner, nativeRunOnDomQueue)
REFUSE(utils_NativeTaskRunner, nativeRunOnMainQueue)
REFUSE(utils_NativeTaskRunner, nativeRunOnPageRenderQueue)

/* ---------- JSMethodInvoke, ProxyJSAble: the page calls and the event bus are answered by UniappxEngine ---------- */

BRIDGE(jobject, js_1invoke_JSMethodInvoke, nativeInvokeUniJSMethod)(JNIEnv *env, jclass cls, jint app, jstring name,
                                                                   jobjectArray args) {
    (void) cls;
    jclass c = engine(env);
    jmethodID m = method(env, c, "invokeUniJSMethod", "(ILjava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, app, name, args) : NULL;
}

NOOP(js_1invoke_JSMethodInvoke, nativeClearAppJSObjectHandles)
NOOP(js_1invoke_JSMethodInvoke, nativeReleaseClosureHandle)

/* The objects Kotlin holds by handle are the page objects of UniappxEngine's table. */
BRIDGE(void, js_1invoke_JSMethodInvoke, nativeReleaseJSObjectHandle)(JNIEnv *env, jclass cls, jlong handle) {
    (void) cls; CALL_VOID("releaseHandle", "(J)V", handle);
}
BRIDGE(jobject, js_1invoke_ProxyJSAble, nativeGetProperty)(JNIEnv *env, jobject self, jlong handle, jstring name) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "getProperty", "(JLjava/lang/String;)Ljava/lang/Object;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, handle, name) : NULL;
}
BRIDGE(jobject, js_1invoke_ProxyJSAble, nativeToMap)(JNIEnv *env, jobject self, jlong handle) {
    (void) self;
    jclass c = engine(env);
    jmethodID m = method(env, c, "toMap", "(J)Ljava/lang/Object;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, handle) : NULL;
}

BRIDGE(void, js_1invoke_JSMethodInvoke, nativeRunOnMainThreadSync)(JNIEnv *env, jclass cls, jobject task) {
    (void) cls; CALL_VOID("runOnMainThreadSync", "(Ljava/lang/Runnable;)V", task);
}

/* ---------- SNS: the secure-network key check always refuses ---------- */

JNIEXPORT jstring JNICALL Java_io_dcloud_uniapp_common_sns_SNS_nativeEncrypt(JNIEnv *env, jobject self) {
    (void) env; (void) self; return NULL;
}
JNIEXPORT jstring JNICALL Java_io_dcloud_uniapp_common_sns_SNS_nativeDecrypt(JNIEnv *env, jobject self) {
    (void) env; (void) self; return NULL;
}
JNIEXPORT jstring JNICALL Java_io_dcloud_uniapp_common_sns_SNS_nativePreGetClientKey(JNIEnv *env, jobject self) {
    (void) env; (void) self; return NULL;
}
JNIEXPORT jboolean JNICALL Java_io_dcloud_uniapp_common_sns_SNS_nativeVerifyClientKeyPayload(JNIEnv *env, jobject self) {
    (void) env; (void) self; return JNI_FALSE;
}
