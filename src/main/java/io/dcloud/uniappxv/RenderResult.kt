package io.dcloud.uniappxv

/** What a bitmap render step yields: a bitmap to draw ([Ready]) or nothing ([EmptyRenderResult]). */
sealed interface RenderResult

/** Nothing to draw (a software copy of a hardware bitmap could not be made). */
object EmptyRenderResult : RenderResult
