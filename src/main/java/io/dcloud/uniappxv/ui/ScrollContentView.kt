package io.dcloud.uniappxv.ui

import android.content.Context

/** The single content child of a scroll container: holds the scrolled children's views. */
class ScrollContentView(context: Context) : OverflowViewGroup(context)
