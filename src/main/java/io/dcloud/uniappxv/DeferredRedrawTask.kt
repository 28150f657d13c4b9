package io.dcloud.uniappxv

/**
 * Posted for the next animation frame after a view was suspended on attach: resumes its native
 * rich text view, which then redraws its content.
 */
class DeferredRedrawTask(private val view: NativeRichTextView) : Runnable {
  override fun run() {
    view.resumeNativeView()
  }
}
