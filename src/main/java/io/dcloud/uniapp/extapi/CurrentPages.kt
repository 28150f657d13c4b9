package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.js_invoke.getCurrentPages as jsGetCurrentPages
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSArray

/**
 * Callers invoke it like a plain function and index the result; with no running app the page
 * list is empty.
 */
val getCurrentPages: () -> UTSArray<UniPage> = { jsGetCurrentPages() ?: UTSArray() }
