/*
 * Bit masks tested and combined with and/or on an effect's Number flags field.
 */
package io.dcloud.uniappxv.vue.reactivity

class EffectFlags {
    
    companion object {

        var ALLOW_RECURSE: Number = 128
        
        var PAUSED: Number = 256
        
        var STOP: Number = 1024
        
    }
}
