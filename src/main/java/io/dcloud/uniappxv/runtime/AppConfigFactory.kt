/*
 * Builds an AppConfig for an app id by first instantiating a generated UniAppConfig class through
 * reflection and, when that yields nothing, by reading the app's manifest.json. In debug builds a
 * manifest file under the app data directory is tried before the bundled asset. parseManifest
 * checks the required fields and fills a ManifestAppConfig with splash screen, theme and
 * orientation. Every failure along the way is logged and turned into null, so callers only ever
 * see a config or null.
 */
package io.dcloud.uniappxv.runtime

import android.content.Context
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.ReflectionUtils
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

object AppConfigFactory {
    private const val TAG = "AppConfigFactory"

    /**
     * The debug file is tried only when APKConfig.DEBUG is set, and a debug manifest that exists
     * but fails validation still falls through to the asset; checked records each candidate so the
     * final error lists every path tried.
     */
    fun findManifest(context: Context, appId: String): AppConfig? {
        val checked = ArrayList<String>()
        if (APKConfig.DEBUG) {
            val manifestFile = getDebugManifestFile(context, appId)
            checked.add(manifestFile.path)
            parseDebugManifest(manifestFile, appId)?.let {
                return it
            }
        }

        val assetPath = "apps/$appId/www/manifest.json"
        checked.add("asset:///$assetPath")
        readAssetManifest(context, assetPath, appId)?.let {
            return it
        }

        UniLog.e(TAG, "manifest not found for appId=$appId, candidates=${checked.joinToString()}")
        return null
    }

    /**
     * source only appears in log messages; a null result means either invalid JSON or a missing
     * required field.
     */
    fun parseManifest(json: String, appId: String, source: String): AppConfig? {
        return try {
            val manifest = JSONObject(json)
            val id = manifest.optString("id").trim()
            val name = manifest.optString("name").trim()
            val version = manifest.optJSONObject("version")
            val version2 = manifest.optJSONObject("uni-app-x")
            val app = manifest.optJSONObject("app")
            val app2 = manifest.optJSONObject("app-android")
            val distribute = app2?.optJSONObject("distribute")
            val global = distribute?.optJSONObject("globalStyle")

            // A blank manifest id falls back to the launch appId, and finalAppId is used only for
            // the mismatch warning below.
            val finalAppId = id.ifEmpty { appId }
            val versionName = version?.optString("name")?.trim().orEmpty()
            val versionCode = version?.optString("code")?.trim().orEmpty()
            val compilerVersion = version2?.optString("compilerVersion")?.trim().orEmpty()

            // All four fields are required: a version object with "name" but no "code" gives
            // missing = [version.code], and the method returns null.
            val missing = buildList {
                if (name.isEmpty()) add("name")
                if (versionName.isEmpty()) add("version.name")
                if (versionCode.isEmpty()) add("version.code")
                if (compilerVersion.isEmpty()) add("uni-app-x.compilerVersion")
            }
            if (missing.isNotEmpty()) {
                UniLog.e(
                    TAG,
                    "manifest missing required fields for appId=$appId from $source: ${missing.joinToString(", ")}"
                )
                return null
            }

            if (finalAppId != appId) {
                UniLog.w(
                    TAG,
                    "manifest id mismatch, launch appId=$appId manifestId=$finalAppId source=$source"
                )
            }

            // The config always carries the launch appId, even when the manifest declares a
            // different id.
            ManifestAppConfig(name, appId, versionName, versionCode, compilerVersion).apply {
                distribute?.optJSONObject("splashScreens")
                    ?.optJSONObject("default")
                    ?.let { splashScreen = it.toMap() }
                // The app-android value wins over the app value, and blank entries are skipped:
                // app-android "" with app "dark" gives "dark".
                val defaultAppTheme = sequenceOf(
                    app2?.optStringOrNull("defaultAppTheme"),
                    app?.optStringOrNull("defaultAppTheme")
                ).firstOrNull { !it.isNullOrBlank() }?.trim()
                defaultAppTheme?.let { this.defaultAppTheme = it }
                // global may be null; optStringOrNull accepts a null receiver, so a missing
                // globalStyle simply leaves pageOrientation unset.
                global.optStringOrNull("pageOrientation")?.let { pageOrientation = it }
                // These two flags are set to true regardless of the manifest contents.
                dynamicRender = true
                isJSEngine = true
            }
        } catch (error: Exception) {
            UniLog.e(TAG, "parse manifest failed for appId=$appId from $source", error)
            null
        }
    }

    private fun parseDebugManifest(manifestFile: File, appId: String): AppConfig? {
        // A missing path or a directory returns null so that findManifest moves on to the asset
        // manifest.
        if (!manifestFile.exists() || !manifestFile.isFile) {
            UniLog.w(TAG, "debug manifest missing: ${manifestFile.path}")
            return null
        }
        return try {
            parseManifest(manifestFile.readText(Charsets.UTF_8), appId, manifestFile.path)
        } catch (error: Exception) {
            UniLog.e(TAG, "read debug manifest failed: ${manifestFile.path}", error)
            null
        }
    }

    private fun readAssetManifest(context: Context, assetPath: String, appId: String): AppConfig? {
        return try {
            // use closes the reader even if parsing throws, and a missing asset makes open throw,
            // which is logged as a warning.
            context.assets.open(assetPath).bufferedReader().use { reader ->
                parseManifest(reader.readText(), appId, "asset:///$assetPath")
            }
        } catch (error: Exception) {
            UniLog.w(TAG, "read asset manifest failed: $assetPath", error)
            null
        }
    }

    private fun getDebugManifestFile(context: Context, appId: String): File {
        // Uses the parent of filesDir, falling back to filesDir itself when there is no parent,
        // giving <dataDir>/apps/<appId>/www/manifest.json.
        val dataDir = context.filesDir.parentFile?.path ?: context.filesDir.path
        return File(File(dataDir, "apps/$appId"), "www/manifest.json")
    }

    /**
     * A null receiver, a missing key (optString returns "") or a whitespace-only value all yield
     * null.
     */
    private fun JSONObject?.optStringOrNull(key: String): String? {
        return this?.optString(key)?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Any exception, or an instance that is not an AppConfig (as? gives null), yields null so that
     * create falls back to the manifest.
     */
    private fun createConfigByReflection(appId: String): AppConfig? {
        val className = "${ValueHelper.getUniAppPackage(appId)}.UniAppConfig"
        return try {
            ReflectionUtils.newInstance(className, emptyArray(), emptyArray()) as? AppConfig
        } catch (error: Exception) {
            UniLog.w(TAG, "create config by reflection failed, fallback to manifest: $className", error)
            null
        }
    }

    /**
     * Keys whose value is null or JSONObject.NULL are dropped by the continue rather than stored
     * as null, and linkedMapOf keeps the order in which keys() returned them.
     */
    private fun JSONObject.toMap(): Map<String, Any?> {
        val map = linkedMapOf<String, Any?>()
        val keys = keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = opt(key).toJsonValue() ?: continue
        }
        return Map(map)
    }

    /**
     * Nested objects become Maps and arrays become ArrayLists, recursively; unlike toMap, null
     * elements inside arrays are kept as null entries.
     */
    private fun Any?.toJsonValue(): Any? {
        return when (this) {
            null, JSONObject.NULL -> null
            is JSONObject -> toMap()
            is JSONArray -> {
                val list = ArrayList<Any?>(length())
                for (index in 0 until length()) {
                    list.add(opt(index).toJsonValue())
                }
                list
            }
            else -> this
        }
    }

    /**
     * The reflected config takes precedence, and the manifest is read only when reflection returns
     * null.
     */
    fun create(context: Context, appId: String): AppConfig? {
        // 优先用反射创建
        val byReflection = createConfigByReflection(appId)
        if (byReflection != null) {
            return byReflection
        }
        return findManifest(context, appId)
    }
}
