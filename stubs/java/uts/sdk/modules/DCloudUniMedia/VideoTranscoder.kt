// Stand-in for a video transcoder: writes the source unchanged as the "compressed" copy.
package uts.sdk.modules.DCloudUniMedia

import java.io.File

internal object VideoTranscoder {
    /** Writes src to dest; quality, bitrate, fps and resolution are taken and not applied. */
    fun transcode(src: File, dest: File, quality: String?, bitrate: Number?, fps: Number?, resolution: Number?): File {
        src.copyTo(dest, overwrite = true)
        return dest
    }
}
