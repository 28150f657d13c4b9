/*
 * Holds two optional hooks, onTrack and onTrigger, each taking one nullable argument.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class DebuggerOptions (
    
    var onTrack: ((Any?) -> Unit)? = null,
    
    var onTrigger: ((Any?) -> Unit)? = null

) : UTSObject() {
    
    
}
