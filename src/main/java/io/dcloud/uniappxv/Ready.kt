/*
 * RenderResult carrying the bitmap that drawFrame draws with the image matrix.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap

data class Ready(val bitmap: Bitmap) : RenderResult
