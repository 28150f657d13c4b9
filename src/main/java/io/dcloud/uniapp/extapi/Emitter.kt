package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.js_invoke.Emitter

/** The app-wide event emitter ($on, $once, $off, $emit) of the running app. */
fun getEmitter(): Emitter = Emitter
