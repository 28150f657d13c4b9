package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.js_invoke.getCurrentPages as jsGetCurrentPages

/**
 * Function reference, so callers invoke it like a plain function.
 */
val getCurrentPages = ::jsGetCurrentPages
