package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.js_invoke.getLaunchOptionsSync as jsGetLaunchOptionsSync
import io.dcloud.uts.UTSJSONObject
import kotlin.reflect.KFunction0

/**
 * This is a reference to a no-argument function. Calling it returns the launch options as a
 * UTSJSONObject, or null when no app is running.
 */
val getLaunchOptionsSync: KFunction0<UTSJSONObject?> = ::jsGetLaunchOptionsSync
