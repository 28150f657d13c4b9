package io.dcloud.uniappxv

/**
 * Bound callback that forwards a content height to [RichTextNativeView.reportContentHeight].
 */
internal class ContentHeightReporter(private val target: ContentHeightHost) : (Int) -> Unit {
    /**
     * The height is passed on unchanged, without scaling or checks.
     */
    override fun invoke(p0: Int) {
        val totalHeight: Int = p0
        target.reportContentHeight(totalHeight)
    }
}
