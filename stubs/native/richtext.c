// Stand-in for librichtext, the rich-text renderer: forwards each call to stubs.RichTextRenderer, which lays out, draws tiles, hit-tests and selects.
#include <jni.h>

#define RT(ret, name) JNIEXPORT ret JNICALL Java_io_dcloud_uniapp_richtext_RichTextEngine_##name
#define PKG "io/dcloud/uniapp/richtext/"

static jclass renderer(JNIEnv *env) { return (*env)->FindClass(env, "stubs/RichTextRenderer"); }

static jmethodID method(JNIEnv *env, jclass c, const char *name, const char *sig) {
    return c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
}

/* RichTextRenderer.<name>(...) with the given JNI call kind; `fallback` when it cannot be found. */
#define CALL(kind, fallback, name, sig, ...) do { \
        jclass c = renderer(env); jmethodID m = method(env, c, name, sig); \
        return m ? (*env)->CallStatic##kind##Method(env, c, m, __VA_ARGS__) : fallback; } while (0)
#define CALL_VOID(name, sig, ...) do { \
        jclass c = renderer(env); jmethodID m = method(env, c, name, sig); \
        if (m) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__); } while (0)

/* Calls that only concern timing or statistics: declared with the first two parameters, the rest are not read. */
#define NOOP(name) RT(void, name)(JNIEnv *env, jobject self) { (void) env; (void) self; }

/* A new object of a richtext class with every constructor argument zero (false, 0, null). */
static jobject zeroed(JNIEnv *env, const char *cls, const char *sig) {
    jvalue args[32] = {0};
    jclass c = (*env)->FindClass(env, cls);
    jmethodID ctor = c ? (*env)->GetMethodID(env, c, "<init>", sig) : NULL;
    return ctor ? (*env)->NewObjectA(env, c, ctor, args) : NULL;
}

/* ---------- engine life and content ---------- */

RT(jlong, nativeCreate)(JNIEnv *env, jobject self, jint renderMode, jint viewportWidth, jint viewportHeight,
                        jfloat devicePixelRatio, jint tileHeight) {
    CALL(Long, 0, "create", "(Ljava/lang/Object;IIIFI)J", self, renderMode, viewportWidth, viewportHeight,
         devicePixelRatio, tileHeight);
}
RT(void, nativeDestroy)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL_VOID("destroy", "(J)V", h); }
RT(jboolean, nativeIsInitialized)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Boolean, JNI_FALSE, "isLive", "(J)Z", h); }
RT(jint, nativeRenderMode)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Int, 0, "renderMode", "(J)I", h); }

/* The style arrives field by field; the stand-in keeps it as one RichTextStyleConfig. */
RT(void, nativeSetStyleConfig)(JNIEnv *env, jobject self, jlong h, jobjectArray fontFamilies, jobjectArray monospaceFamilies,
                               jfloat baseFontSize, jfloat lineHeight, jboolean lineHeightIsMultiplier,
                               jboolean lineHeightOverride, jboolean useBusinessHtmlDefaults, jlong defaultTextColor,
                               jlong backgroundColor, jlong defaultLinkColor, jlong codeBackgroundColor,
                               jlong preBackgroundColor, jfloat padding, jfloat paragraphSpacing, jfloat listIndent,
                               jfloat codeFontSizeRatio, jfloat prePadding, jfloat preBorderRadius,
                               jstring imageLoadFailedText, jfloat imageAltFontSizeRatio,
                               jboolean showImageLoadingPlaceholder, jlong selectionColor, jboolean followSystemTheme,
                               jboolean prefersDarkTheme, jboolean algorithmicDarkeningAllowed) {
    (void) self;
    jclass cls = (*env)->FindClass(env, PKG "RichTextStyleConfig");
    jmethodID ctor = cls ? (*env)->GetMethodID(env, cls, "<init>",
        "([Ljava/lang/String;[Ljava/lang/String;FFZZZJJJJJFFFFFFLjava/lang/String;FZJZZZ)V") : NULL;
    if (!ctor) return;
    jobject config = (*env)->NewObject(env, cls, ctor, fontFamilies, monospaceFamilies, baseFontSize, lineHeight,
        lineHeightIsMultiplier, lineHeightOverride, useBusinessHtmlDefaults, defaultTextColor, backgroundColor,
        defaultLinkColor, codeBackgroundColor, preBackgroundColor, padding, paragraphSpacing, listIndent,
        codeFontSizeRatio, prePadding, preBorderRadius, imageLoadFailedText, imageAltFontSizeRatio,
        showImageLoadingPlaceholder, selectionColor, followSystemTheme, prefersDarkTheme, algorithmicDarkeningAllowed);
    CALL_VOID("setStyleConfig", "(J" "L" PKG "RichTextStyleConfig;)V", h, config);
}

RT(jobject, nativeGetStyleConfig)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "getStyleConfig", "(J)L" PKG "RichTextStyleConfig;", h);
}

static void set_content(JNIEnv *env, jlong h, jstring text, jboolean markdown) {
    CALL_VOID("setContent", "(JLjava/lang/String;Z)V", h, text, markdown);
}
RT(void, nativeSetHtmlContent)(JNIEnv *env, jobject self, jlong h, jstring html) { (void) self; set_content(env, h, html, JNI_FALSE); }
RT(void, nativeSetHtmlContentFirstScreenPriority)(JNIEnv *env, jobject self, jlong h, jstring html) {
    (void) self; set_content(env, h, html, JNI_FALSE);
}
RT(void, nativeSetMarkdownContent)(JNIEnv *env, jobject self, jlong h, jstring md) { (void) self; set_content(env, h, md, JNI_TRUE); }
RT(void, nativeSetMarkdownContentFirstScreenPriority)(JNIEnv *env, jobject self, jlong h, jstring md) {
    (void) self; set_content(env, h, md, JNI_TRUE);
}

/* The analysis needs no engine: a static method of the class (declared @JvmStatic in its companion). */
RT(jobject, nativeAnalyzeHtmlUpdate)(JNIEnv *env, jclass engine, jstring previous, jstring html) {
    (void) engine;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "analyzeHtmlUpdate", "(Ljava/lang/String;Ljava/lang/String;)[J");
    jlongArray result = m ? (jlongArray) (*env)->CallStaticObjectMethod(env, c, m, previous, html) : NULL;
    jclass cls = (*env)->FindClass(env, PKG "RichTextHtmlUpdateInfo");
    jmethodID ctor = cls ? (*env)->GetMethodID(env, cls, "<init>", "(ZZIZZZJJ)V") : NULL;
    if (!result || !ctor) return NULL;
    jlong v[7];
    (*env)->GetLongArrayRegion(env, result, 0, 7, v);
    return (*env)->NewObject(env, cls, ctor, (jboolean) v[0], (jboolean) v[1], (jint) v[2], (jboolean) v[3],
                             (jboolean) v[4], JNI_FALSE, v[5], v[6]);
}

/* ---------- viewport, sizes, scrolling ---------- */

RT(void, nativeSetViewportSize)(JNIEnv *env, jobject self, jlong h, jint width, jint height) {
    (void) self;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "setViewport", "(JIII)J");
    if (m) (*env)->CallStaticLongMethod(env, c, m, h, width, height, 0);
}
RT(jlong, nativeSetViewportSizeForView)(JNIEnv *env, jobject self, jlong h, jint width, jint height, jint physicalWidth) {
    (void) self; CALL(Long, 0, "setViewport", "(JIII)J", h, width, height, physicalWidth);
}
RT(jlong, nativeConfigureRaster)(JNIEnv *env, jobject self, jlong h, jint physicalWidth) {
    (void) self; CALL(Long, 0, "configureRaster", "(JI)J", h, physicalWidth);
}
RT(jint, nativeViewportWidth)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Int, 0, "viewportWidth", "(J)I", h); }
RT(jint, nativeViewportHeight)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Int, 0, "viewportHeight", "(J)I", h); }
RT(jfloat, nativeContentHeight)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Float, 0, "height", "(J)F", h); }
RT(jfloat, nativeTotalHeight)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Float, 0, "height", "(J)F", h); }
RT(jfloat, nativeMaxScrollY)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Float, 0, "maxScrollY", "(J)F", h); }
RT(jfloat, nativeGetScrollY)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Float, 0, "scrollY", "(J)F", h); }
RT(jint, nativeSetScrollY)(JNIEnv *env, jobject self, jlong h, jfloat y) { (void) self; CALL(Int, 0, "setScrollY", "(JF)I", h, y); }
RT(jint, nativeGetSlotCount)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Int, 0, "slotCount", "(J)I", h); }
RT(jstring, nativeDumpLayoutSummary)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "summary", "(J)Ljava/lang/String;", h);
}

/* Layout is done at once, so nothing is ever pending. */
NOOP(nativeSetAsyncLayoutEnabled)
NOOP(nativeSetProgressiveLayoutEnabled)
RT(jboolean, nativeWaitForLayout)(JNIEnv *env, jobject self) { (void) env; (void) self; return JNI_TRUE; }
RT(jboolean, nativeIsLayoutPending)(JNIEnv *env, jobject self) { (void) env; (void) self; return JNI_FALSE; }

/* ---------- tiles ---------- */

RT(jobject, nativeGetTileSnapshots)(JNIEnv *env, jobject self, jlong h) {
    (void) self;
    jclass c = renderer(env);
    jmethodID scroll = method(env, c, "scrollY", "(J)F");
    jfloat y = scroll ? (*env)->CallStaticFloatMethod(env, c, scroll, h) : 0;
    CALL(Object, NULL, "tiles", "(JF)Ljava/util/List;", h, y);
}
RT(jobject, nativeGetTileSnapshotsForScrollY)(JNIEnv *env, jobject self, jlong h, jfloat scrollY) {
    (void) self; CALL(Object, NULL, "tiles", "(JF)Ljava/util/List;", h, scrollY);
}
RT(void, nativeMarkAllTilesDirty)(JNIEnv *env, jobject self, jlong h) {
    (void) self;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "dropTiles", "(J)Z");
    if (m) (*env)->CallStaticBooleanMethod(env, c, m, h);
}
NOOP(nativeRebindPlatformCallbacks)
RT(jboolean, nativeTrimRenderResources)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Boolean, JNI_FALSE, "dropTiles", "(J)Z", h); }
RT(jboolean, nativeRestoreRenderResources)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Boolean, JNI_FALSE, "isLive", "(J)Z", h); }
RT(jobject, nativeGetTilePoolStats)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "poolStats", "(J)L" PKG "RichTextTilePoolStats;", h);
}
RT(jobject, nativeGetFirstScreenMetrics)(JNIEnv *env, jobject self) {
    (void) self; return zeroed(env, PKG "RichTextFirstScreenMetrics", "(DDDDDDDDDDIIJZZZZ)V");
}
NOOP(nativeLogFirstScreenStats)
NOOP(nativeNotifyFirstDrawComplete)

/* ---------- selection and clicks ---------- */

RT(jobject, nativeGetSelectionRects)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "selectionRects", "(J)Ljava/util/List;", h);
}
RT(jboolean, nativeStartSelection)(JNIEnv *env, jobject self, jlong h, jfloat x, jfloat y) {
    (void) self; CALL(Boolean, JNI_FALSE, "startSelection", "(JFF)Z", h, x, y);
}
RT(jobject, nativeUpdateSelection)(JNIEnv *env, jobject self, jlong h, jfloat x, jfloat y, jint handle) {
    (void) self;
    CALL(Object, NULL, "updateSelection", "(JFFI)L" PKG "RichTextSelectionUpdateResult;", h, x, y, handle);
}
RT(jboolean, nativeSelectAll)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Boolean, JNI_FALSE, "selectAll", "(J)Z", h); }
RT(void, nativeClearSelection)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL_VOID("clearSelection", "(J)V", h); }
RT(jboolean, nativeHasSelection)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL(Boolean, JNI_FALSE, "hasSelection", "(J)Z", h); }
RT(jstring, nativeGetSelectedText)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "selectedText", "(J)Ljava/lang/String;", h);
}
RT(jobject, nativeGetSelectionCopyContent)(JNIEnv *env, jobject self, jlong h) {
    (void) self; CALL(Object, NULL, "copyContent", "(J)L" PKG "RichTextSelectionCopyContent;", h);
}
RT(jboolean, nativeHandleClick)(JNIEnv *env, jobject self, jlong h, jfloat x, jfloat y) {
    (void) self; CALL(Boolean, JNI_FALSE, "click", "(JFF)Z", h, x, y);
}

/* ---------- images: results wait for the flush, as the engine batches them ---------- */

RT(void, nativeFlushPendingImageUpdates)(JNIEnv *env, jobject self, jlong h) { (void) self; CALL_VOID("flushImages", "(J)V", h); }
NOOP(nativeOnImageHandleReady)
NOOP(nativeOnImageDataReady)
RT(void, nativeOnImageBitmapReady)(JNIEnv *env, jobject self, jlong h, jstring url, jobject bitmap) {
    (void) self; CALL_VOID("imageReady", "(JLjava/lang/String;Ljava/lang/Object;)V", h, url, bitmap);
}
RT(void, nativeOnImageFailed)(JNIEnv *env, jobject self, jlong h, jstring url, jstring error) {
    (void) self; CALL_VOID("imageReady", "(JLjava/lang/String;Ljava/lang/Object;)V", h, url, error);
}
RT(void, nativeSetImageRequestV2Enabled)(JNIEnv *env, jobject self, jlong h, jboolean enabled) {
    (void) self; CALL_VOID("setImageRequestV2Enabled", "(JZ)V", h, enabled);
}

/* ---------- fonts ---------- */

RT(jboolean, nativeRegisterFont)(JNIEnv *env, jobject self, jlong h, jstring family, jstring path) {
    (void) self; (void) h;
    CALL(Boolean, JNI_FALSE, "registerFont", "(Ljava/lang/String;Ljava/lang/String;)Z", family, path);
}
RT(jboolean, nativeRegisterFontBuffer)(JNIEnv *env, jobject self, jlong h, jstring family, jbyteArray data) {
    (void) self; (void) h;
    jint size = data ? (*env)->GetArrayLength(env, data) : 0;
    CALL(Boolean, JNI_FALSE, "registerFontData", "(Ljava/lang/String;I)Z", family, size);
}
RT(jboolean, nativeUnregisterFont)(JNIEnv *env, jobject self, jstring family) {
    (void) self; CALL(Boolean, JNI_FALSE, "unregisterFont", "(Ljava/lang/String;)Z", family);
}
RT(void, nativeClearAllFonts)(JNIEnv *env, jobject self) {
    (void) self;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "clearFonts", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m);
}
RT(jobjectArray, nativeGetRegisteredFonts)(JNIEnv *env, jobject self) {
    (void) self;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "fonts", "()[Ljava/lang/String;");
    return m ? (jobjectArray) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}
RT(jboolean, nativeIsFontRegistered)(JNIEnv *env, jobject self, jstring family) {
    (void) self; CALL(Boolean, JNI_FALSE, "isFontRegistered", "(Ljava/lang/String;)Z", family);
}
RT(jboolean, nativeSetActiveFont)(JNIEnv *env, jobject self, jstring family) {
    (void) self; CALL(Boolean, JNI_FALSE, "setActiveFont", "(Ljava/lang/String;)Z", family);
}
RT(jstring, nativeGetActiveFont)(JNIEnv *env, jobject self) {
    (void) self;
    jclass c = renderer(env);
    jmethodID m = method(env, c, "activeFont", "()Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, c, m) : NULL;
}
