/*
 * Resolves CSS-like font-family names to Android Typefaces for a Paint, and loads custom font
 * faces from data URLs, local paths or HTTP downloads. Painting goes through apply, then
 * getTypeface, which searches page fonts, app fonts, bundled assets and the system font map, and
 * then createStyledTypeface, which on API 28+ caches styled results in an LRU keyed by a weak
 * source token. Loading goes from loadFontFaceImpl to loadFontFaceFast, which writes or reuses a
 * file under cacheDir/uni-font and stores the Typeface in the caller's fonts map. A successful
 * load records the path in mFontPathCache and announces the family through two shared flows and
 * the registered listeners. mFontPathCache is keyed by family alone, while mLoadedFonts is keyed
 * by appId plus the lowercased family.
 */
package io.dcloud.uniappxv.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.Base64
import android.util.LruCache
import g0.BlockSupplier
import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.UniResource
import io.dcloud.uniappxv.runtime.NativeLoadFontFaceFail
import io.dcloud.uniappxv.runtime.NativeLoadFontFaceOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object TypefaceManager {
    private const val STYLED_TYPEFACE_CACHE_SIZE = 32

    /**
     * Gives each source Typeface a numeric identity for cache keys; equality and hash use only the
     * id, so a key stays usable as a map key after its typeface has been collected.
     */
    class StyledTypefaceSourceToken(
        private val id: Long,
        source: Typeface
    ) {
        /**
         * Held weakly because LruCache keeps its keys strongly, and a strong reference here would
         * pin every source typeface for as long as its entry lives.
         */
        private val sourceReference = WeakReference(source)

        fun isSourceAlive(): Boolean {
            return sourceReference.get() != null
        }

        override fun equals(other: Any?): Boolean {
            return this === other ||
                other is StyledTypefaceSourceToken &&
                id == other.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    /**
     * One cache entry per source, normalized weight, italic flag and fallback mode; two calls with
     * the same source and style share a styled Typeface.
     */
    data class StyledTypefaceKey(
        val sourceToken: StyledTypefaceSourceToken,
        val weight: Int,
        val italic: Boolean,
        val useDefaultFontVariationFallback: Boolean
    )

    private val FONT_EXTENSIONS = arrayOf(".ttf", ".otf")
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }
    /**
     * Family names served from fonts bundled in the app's assets instead of page, app or system
     * fonts.
     */
    private val mInternalFonts = listOf("uni-icon")
    /**
     * Unstyled bundled typefaces, filled at most once per family by getInternalBaseTypeface.
     */
    private val mInternalFontCache = ConcurrentHashMap<String, Typeface>()

    /**
     * With a family, the paint receives getTypeface's result, which may be null; without one, the
     * paint's current typeface is restyled with the variable-font weight fallback enabled.
     */
    fun apply(paint: Paint, style: Int, weight: Int, family: String?, appId: Int, pageId: Int) {
        @Suppress("DEPRECATION")
        val defaultTypeface = paint.getTypeface() ?: Typeface.defaultFromStyle(Typeface.NORMAL)
        // Only when no family is given on API 28+ and the paint carries variation settings are
        // they cleared through BlockSupplier before restyling.
        if (family == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && paint.fontVariationSettings != null) {
            BlockSupplier.clearFontVariationSettings(paint)
        }
        @Suppress("DEPRECATION")
        paint.setTypeface(
            if (family != null) {
                getTypeface(family, weight, style, appId, pageId)
            } else {
                createStyledTypeface(defaultTypeface, weight, style, true)
            }
        )
    }

    /**
     * Family to font file path, filled by every successful load and used to re-announce a family
     * whose LoadedFontFace record is missing; it is shared across apps.
     */
    val mFontPathCache: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Strips an asset prefix and loads from assets, otherwise reads a file;
     * "/android_asset/fonts/a.ttf" becomes asset "fonts/a.ttf". Any exception yields null, so
     * callers test for null instead of catching.
     */
    fun createTypeface(path: String?): Typeface? {
        if (path == null) {
            return null
        }
        return try {
            when {
                path.startsWith(UniResource.ASSET_PATH) -> {
                    Typeface.createFromAsset(
                        HostEngine.application.assets,
                        path.substring(UniResource.ASSET_PATH.length)
                    )
                }
                path.startsWith("/android_asset/") -> {
                    Typeface.createFromAsset(
                        HostEngine.application.assets,
                        path.substring("/android_asset/".length)
                    )
                }
                else -> {
                    Typeface.createFromFile(path)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Read once by reflection from the private static field; if the field is absent or
     * inaccessible the map stays null and system lookups are skipped.
     */
    private val systemFontMap: Map<String, Typeface>? by lazy {
        @Suppress("UNCHECKED_CAST")
        (try {
            Typeface::class.java.getDeclaredField("sSystemFontMap").apply {
                isAccessible = true
            }.get(null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }) as Map<String, Typeface>?
    }

    /**
     * replay = 1 lets a collector that subscribes late still receive the latest family, and the
     * extra slot lets tryEmit succeed without suspending while the buffer has room.
     */
    val fontFamilyEvent = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 1)
    val fontLoadedEvent = MutableSharedFlow<LoadedFontFace>(replay = 1, extraBufferCapacity = 16)
    /**
     * Keyed by loadedFontKey, so lookups ignore the family's letter case.
     */
    private val mLoadedFonts = ConcurrentHashMap<String, LoadedFontFace>()
    /**
     * Copy-on-write so a listener can add or remove listeners while notifyFontLoaded is iterating.
     */
    private val fontLoadedListeners = CopyOnWriteArraySet<(LoadedFontFace) -> Unit>()
    /**
     * Main-thread scope for emissions that tryEmit could not buffer; SupervisorJob keeps one
     * failed emission from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val styledTypefaceCache = LruCache<StyledTypefaceKey, Typeface>(STYLED_TYPEFACE_CACHE_SIZE)
    /**
     * Weak keys let a token vanish once its Typeface is collected; WeakHashMap is not thread-safe,
     * so every access holds styledTypefaceCacheLock.
     */
    private val styledTypefaceSourceTokens = WeakHashMap<Typeface, StyledTypefaceSourceToken>()
    /**
     * Guards the token map, the LRU cache and the id counter together, so token creation and cache
     * lookup happen atomically.
     */
    private val styledTypefaceCacheLock = Any()
    private var nextStyledTypefaceSourceId = 1L

    data class LoadFontFaceResult(
        val success: Boolean,
        val errCode: Int? = null,
        val errMsg: String? = null
    )

    data class LoadedFontFace(
        val appId: Int,
        val family: String,
        val path: String
    )

    fun findLoadedFontFace(appId: Int, family: String): LoadedFontFace? {
        return mLoadedFonts[loadedFontKey(appId, family)]
    }

    fun addFontLoadedListener(listener: (LoadedFontFace) -> Unit) {
        fontLoadedListeners.add(listener)
    }

    fun removeFontLoadedListener(listener: (LoadedFontFace) -> Unit) {
        fontLoadedListeners.remove(listener)
    }

    private fun loadedFontKey(appId: Int, family: String): String {
        // Example: appId 3 and "MyFont" give "3:myfont".
        return "$appId:${normalizeFamily(family)}"
    }

    private fun normalizeFamily(family: String): String {
        return family.lowercase(Locale.ROOT)
    }

    /**
     * -1 and 0 become 400 and 1 becomes 700; other values pass through, so 600 stays 600.
     */
    private fun normalizeWeight(weight: Int): Int {
        return when (weight) {
            -1, 0 -> 400
            1 -> 700
            else -> weight
        }
    }

    /**
     * Pre-API-28 styles have only bold or normal: weight 1 or at least 700 is bold. Example:
     * weight 700 with ITALIC gives BOLD_ITALIC, while 600 with NORMAL gives NORMAL.
     */
    private fun mergeStyle(weight: Int, style: Int): Int {
        val bold = if (weight == 1 || weight >= 700) Typeface.BOLD else Typeface.NORMAL
        return if (style == Typeface.ITALIC) bold or Typeface.ITALIC else bold
    }

    @Suppress("DEPRECATION")
    private fun createStyledTypeface(
        source: Typeface,
        weight: Int,
        style: Int,
        useDefaultFontVariationFallback: Boolean
    ): Typeface {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            resolveStyledTypeface(
                source,
                normalizeWeight(weight),
                style == Typeface.ITALIC,
                useDefaultFontVariationFallback
            )
        } else {
            // Below API 28 only the four legacy styles exist, so intermediate weights collapse to
            // bold or normal.
            Typeface.create(source, mergeStyle(weight, style))
        }
    }

    private fun resolveStyledTypeface(
        source: Typeface,
        weight: Int,
        italic: Boolean,
        useDefaultFontVariationFallback: Boolean
    ): Typeface {
        synchronized(styledTypefaceCacheLock) {
            // The first request for a source assigns the next id; later requests for the same
            // instance reuse that token.
            val sourceToken = styledTypefaceSourceTokens.getOrPut(source) {
                StyledTypefaceSourceToken(nextStyledTypefaceSourceId++, source)
            }
            val key =
                StyledTypefaceKey(sourceToken, weight, italic, useDefaultFontVariationFallback)
            // Returning on a hit skips both pruning and resolving.
            styledTypefaceCache[key]?.let { return it }
            // Pruning runs only on a miss, dropping entries whose source typeface has been
            // collected, because their keys can never match again.
            removeStaleStyledTypefaceEntries()
            val resolved = resolveStyledTypefaceUncached(
                source,
                weight,
                italic,
                useDefaultFontVariationFallback
            )
            // A result identical to the source is not stored, so such requests resolve again on
            // every call.
            if (resolved !== source) {
                styledTypefaceCache.put(key, resolved)
            }
            return resolved
        }
    }

    private fun removeStaleStyledTypefaceEntries() {
        styledTypefaceCache.snapshot().keys
            .filterNot { it.sourceToken.isSourceAlive() }
            .forEach(styledTypefaceCache::remove)
    }

    private fun resolveStyledTypefaceUncached(
        source: Typeface,
        weight: Int,
        italic: Boolean,
        useDefaultFontVariationFallback: Boolean
    ): Typeface {
        // The API 28 overload takes an explicit numeric weight and italic flag.
        val styled = Typeface.create(source, weight, italic)
        if (!useDefaultFontVariationFallback) {
            return styled
        }
        // The styled typeface is read back through a new Paint, and its reported weight decides
        // whether the variation fallback is needed.
        @Suppress("DEPRECATION")
        val paint = Paint().apply {
            setTypeface(styled)
        }
        @Suppress("DEPRECATION")
        val resolved = paint.getTypeface() ?: styled
        // If the typeface already reports the requested weight, no variation settings are applied.
        if (resolved.weight == weight) {
            return resolved
        }
        // Otherwise the weight axis is set directly, e.g. 600 gives "'wght' 600"; if the paint
        // rejects it or has no typeface, the unchanged resolved typeface is returned.
        val fontVariationSettings = "'wght' $weight"
        return if (paint.setFontVariationSettings(fontVariationSettings) &&
            paint.getTypeface() != null
        ) {
            paint.getTypeface()
        } else {
            resolved
        }
    }

    /**
     * Null when the family is unknown or the reflected map could not be read.
     */
    internal fun getSystemTypeface(familyName: String): Typeface? {
        return systemFontMap?.get(familyName)
    }

    fun getLoadedFontFaces(appId: Int): List<LoadedFontFace> {
        return mLoadedFonts.values.filter { it.appId == appId }
    }

    /**
     * tryEmit fails only when the buffer is full; the suspending emit then waits in the main scope
     * so the family is still delivered.
     */
    private fun notifyTextLayout(fontFamily: String) {
        if (!fontFamilyEvent.tryEmit(fontFamily)) {
            scope.launch {
                fontFamilyEvent.emit(fontFamily)
            }
        }
    }

    /**
     * The record is stored before any emission so a listener or collector that calls
     * findLoadedFontFace sees it. An exception from one listener is printed and does not stop the
     * rest.
     */
    private fun notifyFontLoaded(appId: Int, fontFamily: String, path: String) {
        val loadedFontFace = LoadedFontFace(appId, fontFamily, path)
        mLoadedFonts[loadedFontKey(appId, fontFamily)] = loadedFontFace
        if (!fontLoadedEvent.tryEmit(loadedFontFace)) {
            scope.launch {
                fontLoadedEvent.emit(loadedFontFace)
            }
        }
        fontLoadedListeners.forEach { listener ->
            try {
                listener(loadedFontFace)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The search order is page fonts, app fonts, bundled internal fonts and then the system map,
     * so a page font overrides an app font of the same name; null when none match.
     */
    fun getTypeface(
        familyName: String,
        weight: Int,
        style: Int,
        appId: Int,
        pageId: Int
    ): Typeface? {
        HostEngine.findAppById(appId)?.let { app ->
            (app.pageManager.pageMap[pageId] as? UniPageImpl)?.let { page ->
                if (page.fontsMap.containsKey(familyName) || app.lazyProvider.value.containsKey(familyName)) {
                    val base = page.fontsMap[familyName]
                        ?: app.lazyProvider.value[familyName]
                        ?: Typeface.defaultFromStyle(Typeface.NORMAL)
                    return createStyledTypeface(base, weight, style, false)
                }
            }
        }
        if (familyName in mInternalFonts) {
            return getInternalBaseTypeface(familyName)?.let {
                createStyledTypeface(it, weight, style, false)
            }
        }
        systemFontMap?.let { systemFonts ->
            if (systemFonts.containsKey(familyName)) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    systemFonts[familyName]?.let { base ->
                        createStyledTypeface(base, weight, style, false)
                    }
                } else {
                    // Below API 28 the family is recreated by name with a merged style instead of
                    // restyling the mapped instance.
                    Typeface.create(familyName, mergeStyle(weight, style))
                }
            }
        }
        return null
    }

    /**
     * The lock-free read serves the common case; the second read inside the lock stops two threads
     * from loading the same asset twice.
     */
    private fun getInternalBaseTypeface(familyName: String): Typeface? {
        mInternalFontCache[familyName]?.let { return it }
        synchronized(mInternalFontCache) {
            mInternalFontCache[familyName]?.let { return it }
            var typeface: Typeface? = null
            // Each extension is tried in turn and failures are ignored; a later success overwrites
            // an earlier one, so ".otf" wins when both files exist.
            for (ext in FONT_EXTENSIONS) {
                try {
                    typeface = Typeface.createFromAsset(
                        HostEngine.application.assets,
                        "uni-app-x/fonts/$familyName$ext"
                    )
                } catch (_: Exception) {
                }
            }
            // Only a found typeface is cached, so a missing asset is looked up again on the next
            // call.
            typeface?.let { mInternalFontCache[familyName] = it }
            return typeface
        }
    }

    internal fun getInternalTypeface(familyName: String, weight: Int, style: Int): Typeface? {
        return getInternalBaseTypeface(familyName)?.let {
            createStyledTypeface(it, weight, style, false)
        }
    }

    /**
     * Success calls success and then complete with null; failure builds one fail object with
     * defaults -1 and "loadFontFace:fail" and passes it to fail and then to complete.
     */
    private fun invokeLoadFontFaceImpl(options: NativeLoadFontFaceOptions, result: LoadFontFaceResult) {
        if (result.success) {
            options.success?.invoke(null)
            options.complete?.invoke(null)
        } else {
            val fail = NativeLoadFontFaceFail(
                errCode = result.errCode ?: -1,
                errMsg = result.errMsg ?: "loadFontFace:fail"
            )
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
        }
    }

    internal fun loadFontFaceImpl(
        app: UniApp2,
        options: NativeLoadFontFaceOptions,
        fonts: MutableMap<String, Typeface?>
    ) {
        loadFontFaceFast(app, options.family, options.source, fonts) { result ->
            invokeLoadFontFaceImpl(options, result)
        }
    }

    /**
     * The caller's fonts map doubles as registry and in-progress marker: a null value means a
     * download is running. The callback runs on the calling thread for local sources and cache
     * hits, and on an OkHttp thread after a download.
     */
    internal fun loadFontFaceFast(
        app: UniApp2,
        family: String?,
        source: String?,
        fonts: MutableMap<String, Typeface?>,
        callback: (LoadFontFaceResult) -> Unit
    ) {
        val context = HostEngine.application
        if (family == null) {
            callback(
                LoadFontFaceResult(
                    success = false,
                    errCode = 100001,
                    errMsg = "loadFontFace:fail, family is null"
                )
            )
            return
        }

        if (source == null) {
            callback(
                LoadFontFaceResult(
                    success = false,
                    errCode = 100002,
                    errMsg = "loadFontFace:fail, source is null"
                )
            )
            return
        }

        // Every local failure reports 200001; remote failures use the 3000xx codes.
        var errCode = 200001
        val families = fonts

        if (!source.startsWith("http", true)) {

            // An already registered family is announced again with its known path, without
            // notifyTextLayout, and reported as success without reloading.
            if (families.containsKey(family)) {
                findLoadedFontFace(app.id, family)?.let { loadedFont ->
                    notifyFontLoaded(app.id, family, loadedFont.path)
                } ?: run {
                    mFontPathCache[family]?.let { path ->
                        notifyFontLoaded(app.id, family, path)
                    }
                }

                callback(LoadFontFaceResult(success = true))
                return
            }

            val path = if (source.startsWith("data:font")) {
                try {
                    // save font file to cache dir
                    val fontPath = context.cacheDir.toString() + "/" + "uni-font" + "/" + family

                    val fontFileToSave = File(fontPath)
                    // Compares canonical paths: a family such as "../x" resolves outside
                    // cache/uni-font, throws, and is reported as a local failure.
                    if (!isInsideDirectory(File(context.cacheDir, "uni-font"), fontFileToSave)) {
                        throw IOException("font path outside font cache directory")
                    }
                    if (fontFileToSave.exists()) {
                        fontFileToSave.delete()
                    }
                    val fontFileSaveDir = fontFileToSave.parentFile
                    if (fontFileSaveDir != null) {
                        if (!fontFileSaveDir.exists()) {
                            fontFileSaveDir.mkdirs()
                        }
                    }
                    val fot = FileOutputStream(fontFileToSave)
                    fot.use {
                        // using base64
                        val b64data = source.substring(source.indexOf(",") + 1)
                        val bytes = Base64.decode(b64data, Base64.DEFAULT)
                        it.write(bytes)
                    }

                    val typeface = Typeface.createFromFile(fontPath)
                    families[family] = typeface
                    mFontPathCache[family] = fontPath
                    fontPath

                } catch (e: Exception) {
                    e.printStackTrace()
                    errCode = 200001
                    callback(
                        LoadFontFaceResult(
                            success = false,
                            errCode = errCode,
                            errMsg = "loadFontFace:fail, local font not found"
                        )
                    )
                    return
                }
            } else {

                try {
                    val localPath = source
                    val resolvedPath = app.appDirectories.resolvePath(localPath, false)
                    // The path is cached before creation is checked, so it remains recorded even
                    // when the typeface fails to load.
                    mFontPathCache[family] = resolvedPath

                    families[family] = createTypeface(resolvedPath)

                    // createTypeface hides exceptions as null, so null is turned back into an
                    // exception to reach the failure callback.
                    if (families[family] == null) {
                        throw IOException("create typeface from path failed")
                    }

                    resolvedPath
                } catch (e: Exception) {
                    e.printStackTrace()
                    errCode = 200001
                    callback(
                        LoadFontFaceResult(
                            success = false,
                            errCode = errCode,
                            errMsg = "loadFontFace:fail, local font not found"
                        )
                    )
                    return
                }
            }

            // The family is announced to text layout before the loaded event, so both flows see
            // the new font.
            notifyTextLayout(family)
            notifyFontLoaded(app.id, family, path)
            callback(LoadFontFaceResult(success = true))
            return
        }

        // Cache file name is the URL's hash plus its last segment, e.g. "<hash>f.ttf" for
        // ".../a/f.ttf", so the same URL reuses one file.
        val fileName = source.hashCode().toString() + source.substring(source.lastIndexOf("/") + 1)
        var path = context.cacheDir.toString() + "/" + "uni-font" + "/" + fileName
        val fontFile = File(path)
        // A non-empty cached file is used without the network; if it cannot be parsed it is
        // deleted and the code goes on to download.
        if (fontFile.exists() && fontFile.length() > 0) {
            try {
                families[family] = Typeface.createFromFile(fontFile)
                mFontPathCache[family] = path
                notifyTextLayout(family)
                notifyFontLoaded(app.id, family, path)
                callback(LoadFontFaceResult(success = true))
                return
            } catch (e: Exception) {
                fontFile.delete()
            }

        }

        // A null entry means another download for this family is running, reported as 300001; a
        // non-null entry is re-announced as already loaded.
        if (families.containsKey(family)) {
            if (families[family] == null) {
                val errCode = 300001
                callback(LoadFontFaceResult(success = false, errCode = errCode, errMsg = "loadFontFace:fail, same source task is loading"))
                return
            }
            findLoadedFontFace(app.id, family)?.let { loadedFont ->
                notifyFontLoaded(app.id, family, loadedFont.path)
            } ?: run {
                mFontPathCache[family]?.let { loadedPath ->
                    notifyFontLoaded(app.id, family, loadedPath)
                }
            }
            callback(LoadFontFaceResult(success = true))
            return
        }

        // loading
        families[family] = null

        // load font file
        downloadFile(source, fontFile) { success ->
            invokeLoadFontFaceFast(families, family, fontFile, path, app, callback, success)
        }
    }

    /**
     * Called from downloadFile's callback. It replaces the null in-progress marker with the
     * typeface, or removes the marker so a later call can retry.
     */
    fun invokeLoadFontFaceFast(
        fonts: MutableMap<String, Typeface?>,
        family: String,
        fontFile: File,
        path: String,
        app: UniApp2,
        callback: (LoadFontFaceResult) -> Unit,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            try {
                fonts[family] = Typeface.createFromFile(fontFile)
                mFontPathCache[family] = path
                notifyTextLayout(family)
                notifyFontLoaded(app.id, family, path)
                callback(LoadFontFaceResult(success = true))
            } catch (e: Exception) {
                // The unreadable file is deleted so the next attempt downloads again instead of
                // reusing it.
                fonts.remove(family)
                fontFile.delete()
                val errCode = 300003
                callback(
                    LoadFontFaceResult(
                        success = false,
                        errCode = errCode,
                        errMsg = "loadFontFace:fail, create font from file fail"
                    )
                )
            }
        } else {
            fonts.remove(family)
            val errCode = 300002
            callback(LoadFontFaceResult(success = false, errCode = errCode, errMsg = "loadFontFace:fail, download fail"))
        }

    }

    /**
     * The separator is appended so "/cache/uni-font2/x" does not count as inside
     * "/cache/uni-font"; the directory itself is not inside either.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        val targetPath = file.canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Asynchronous: reports false on a network error, a non-2xx status, a missing body or an
     * IOException while writing, and true once the file is written.
     */
    private fun downloadFile(source: String, destFile: File, callback: (Boolean) -> Unit) {
        val request = Request.Builder().url(source)
            .header("User-agent", HostEngine.defaultUerAgent).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.invoke(false)
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // The unsuccessful response is closed before reporting failure so its
                    // connection is released.
                    response.close()
                    callback.invoke(false)
                    return
                }
                val body = response.body
                if (body == null) {
                    callback.invoke(false)
                    return
                }
                try {
                    destFile.parentFile?.mkdirs()
                    // The whole body is read into memory and written at once; use closes the
                    // stream even if writing throws.
                    FileOutputStream(destFile).use {
                        it.write(body.bytes())
                    }
                    callback.invoke(true)
                } catch (e: IOException) {
                    callback.invoke(false)
                }
            }
        })
    }
}
