package uts.sdk.modules.mindwayWebauth

import org.junit.Assert.assertFalse
import org.junit.Test

class WebAuthTest {
    @Test
    fun startWebAuthRefusesAndNeverCallsBack() {
        var called = false
        assertFalse(startWebAuth("https://example.invalid/auth", "app", { _, _ -> called = true }))
        assertFalse(called)
    }
}
