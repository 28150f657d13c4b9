package io.dcloud.uniappxv

/** The notice state of EncodedStrings.loadAndReport: its notice is shown at most once per state. */
class NativeCameraFactory {
    @JvmField
    var noticeShown = false
}
