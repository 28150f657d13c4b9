/*
 * Sets the status bar to the light style, so its icons draw dark, when style is "black"; any other
 * value, including null, clears it. On Android R and later it goes through an InsetsController
 * built around the decor view. On older versions it edits the decor view's systemUiVisibility
 * flags directly. A null window is ignored.
 */
package io.dcloud.uniappxv

import android.os.Build
import android.view.View
import android.view.Window
import fc.InsetsController
import i0.InsetsControllerApi26
import i0.InsetsControllerApi30
import i0.InsetsControllerLegacy

object SystemBarStyle {
    fun applyStatusBarStyle(
        win: Window?,
        style: String?
    ) {
        if (win == null) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val holder = ka.a_2(win.decorView)
            val sdk = Build.VERSION.SDK_INT
            val insetsController: InsetsController
            if (sdk >= 30) {
                val api30 = InsetsControllerApi30(win.insetsController, holder)
                insetsController = api30
                api30.window = win
            } else {
                insetsController = if (sdk >= 26) InsetsControllerApi26(win, holder) else InsetsControllerLegacy(win, holder)
            }
            // Passing false when style is not "black" actively turns off the light style, so
            // switching back works on this path too.
            insetsController.setLightStatusBar(style == "black")
            return
        }

        val decorView = win.decorView
        val flags = decorView.systemUiVisibility
        if (style == "black") {
            decorView.systemUiVisibility = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // The flag is toggled off with xor only after checking that it is set, because xor on
            // a cleared flag would set it instead.
            if ((flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                win.decorView.systemUiVisibility = flags xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
