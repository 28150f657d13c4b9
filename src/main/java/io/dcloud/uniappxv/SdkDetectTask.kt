package io.dcloud.uniappxv

import android.app.Activity

/**
 * The statistics task submitted once per active period by AppLaunchActivity.startApp. Its payload
 * keys are hidden strings that this build does not hold, so it sends nothing; it only runs while
 * its period is still the active one.
 */
class SdkDetectTask(private val activeId: Int, private val activity: Activity, private val extra: String) : Runnable {
    override fun run() {
        if (!UiThreadState.isActiveFor(activeId)) return
    }
}
