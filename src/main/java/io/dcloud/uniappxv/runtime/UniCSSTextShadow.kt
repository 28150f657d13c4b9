/*
 * Describes one text shadow and formats it as CSS text. For example, offsets 2 and 3 with no color
 * give "2px 3px 0px currentColor".
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.utils.ValueHelper

data class UniCSSTextShadow(
    var offsetX : Number,
    var offsetY : Number,
    var blurRadius : Number = 0,
    var color : Int? = null,
    ){
        override fun toString(): String {
            return "${offsetX}px ${offsetY}px ${blurRadius}px ${if(color != null) ValueHelper.colorToString(color!!) else "currentColor"}"
        }
    }
