/*
 * Steps through read, agree and reset in order, and checks each result against both the getter's
 * callback and UTSAndroid's own agree flag.
 */
package uts.sdk.modules.DCloudUniPrivacy

import android.app.Application
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "_uni-privacy" as script calls it: the consent is read, agreed and reset, and watchers hear each change. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-privacy", id, arrayOf(*args))

    /**
     * Relies on success running before call returns; otherwise got is still null and !! throws.
     */
    private fun needAuthorization(): Boolean {
        var got: GetPrivacySettingSuccessResult? = null
        call(0, _uO("success" to UTSCallback({ a -> got = a[0] as GetPrivacySettingSuccessResult; null })))
        return got!!.needAuthorization
    }

    @Test
    fun consentIsAgreedResetAndReported() {
        TestHost.install()
        // Starts from not agreed, so the first read needs authorization whatever state came
        // before.
        UTSAndroid.setPrivacyAgree(false)
        val heard = mutableListOf<Boolean>()
        // Id 2 returns a number id that is later passed to id 3 to remove this watcher.
        val id = call(2, UTSCallback({ a -> heard.add((a[0] as PrivacyChangeResult).needAuthorization); null })) as Number

        assertTrue(needAuthorization())
        call(4)
        assertFalse(needAuthorization())
        assertTrue(UTSAndroid.isPrivacyAgree())
        // Agreeing a second time adds nothing to heard, so the watcher only hears a real change.
        call(4)
        assertEquals(listOf(false), heard)

        call(3, id)
        call(1)
        assertTrue(needAuthorization())
        assertFalse(UTSAndroid.isPrivacyAgree())
        // Id 3 removed the watcher, so the reset by id 1 is not heard even though the state
        // changed back.
        assertEquals(listOf(false), heard)
    }
}
